/*
 * Builds a year/month/day picker on three WheelViews found in the given view. initDateTimePicker
 * sizes the text from screenheight, which must be set first, gives each wheel its adapter before
 * its current item, and rebuilds the day wheel whenever the year or month changes; getTime reads
 * the three wheels back.
 */
package com.obmevex.ui.view.time;

import android.view.View;

import com.briverio.android.R;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮组成的日期选择
 */
public class WheelMain {
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/** 屏幕高度，决定滚轮字号 */
	public int screenheight;
	private int START_YEAR = 1900;
	private int END_YEAR = 2100;

	public WheelMain(View view) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
	}

	public void setEND_YEAR(int END_YEAR) {
		this.END_YEAR = END_YEAR;
	}

	/**
	 * month 从 0 开始（同 Calendar.MONTH）
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// Integer division comes first: a 1920-pixel screen gives 19 × 3 = 57, and an unset
		// screenheight gives 0.
		int textSize = screenheight / 100 * 3;
		wv_year.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_day.setTextSize(textSize);

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The month wheel's index is the 0-based Calendar month, shown as 1 to 12.
		wv_month.setCurrentItem(month);

		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		updateDays();
		wv_day.setCurrentItem(day - 1);

		// 年、月变化时日数跟着变（大小月、闰年二月）
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Each call adds another listener to both wheels.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Sets the month's first day so getActualMaximum gives its length, 29 for February 2024
		// and 28 for February 1900; a selected day past the new end is pulled back by setAdapter.
		calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new NumericWheelAdapter(1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * 选中的日期，yyyy-MM-dd
	 */
	public String getTime() {
		return String.format("%d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}
}
