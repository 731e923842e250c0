/*
 * Supplies the consecutive integers from minValue to maxValue, both included, as wheel items.
 */
package com.obmevex.ui.view.time;

/**
 * 数字滚轮适配器，从 minValue 到 maxValue
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 1 to 12 gives 12 items, and index 0 is "1".
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(minValue + index);
	}

	@Override
	public int getMaximumLength() {
		return String.valueOf(maxValue).length();
	}
}
