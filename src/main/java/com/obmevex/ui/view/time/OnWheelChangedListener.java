package com.obmevex.ui.view.time;

/**
 * Listener for wheel changing
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current wheel state cnahged
     * @param wheel the wheel view whose state has been chaged
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
