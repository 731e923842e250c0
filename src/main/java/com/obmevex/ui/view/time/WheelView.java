/*
 * A vertical picker wheel drawn on a canvas. The adapter supplies item text, currentItem marks the
 * centred item, and dragging shifts an offset that moves the selection one item each time it
 * passes half an item height; every selection change goes through setCurrentItem, which notifies
 * the listeners. Row height is twice the text size, so setTextSize also changes the measured
 * height.
 */
package com.obmevex.ui.view.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：画出当前项和上下相邻的项，上下拖动换项
 */
public class WheelView extends View {
	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/** 拖动中的偏移 */
	private float offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		requestLayout();
	}

	/**
	 * 当前项超出新适配器的项数时取最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamping keeps the index valid when a shorter adapter replaces a longer one, such as 31
		// days becoming 29; listeners are not told of this change.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// An adapter must already be set. Cyclic wheels wrap, so with 12 items -1 becomes 11 and
		// 13 becomes 1; other wheels clamp to 0..count-1.
		int count = adapter.getItemsCount();
		if (isCyclic) {
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners run only on a real change, after currentItem is updated, so they read the new
		// value.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	private boolean canMove(int step) {
		int index = currentItem + step;
		return isCyclic || (index >= 0 && index < adapter.getItemsCount());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is VISIBLE_ITEMS rows, which resolveSize keeps within any limit the
		// parent sets.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		paint.setColor(0xFF2F8FD8);
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		// Moves the baseline by half of ascent plus descent so each row's text is centred
		// vertically on its position.
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		// Draws one extra row past each edge, i from -3 to 3, so a row sliding in during a drag is
		// already painted.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text += label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2, center + i * itemHeight + offset + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 向下拖动看前面的项，拖过半项就换项
			offset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// With items 60 pixels high, a 40-pixel drag down gives offset 40, past 30, so the
			// previous item is selected and the offset becomes -20.
			while (offset > itemHeight / 2 && canMove(-1)) {
				offset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight / 2 && canMove(1)) {
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At a non-cyclic end the drag cannot go further, so the leftover offset is dropped.
			if ((offset > 0 && !canMove(-1)) || (offset < 0 && !canMove(1))) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the wheel snaps back onto the selected item.
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
