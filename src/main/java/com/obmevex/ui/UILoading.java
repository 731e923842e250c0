/*
 * A small indeterminate spinner built from code, using the platform's small progress bar style.
 */
package com.obmevex.ui;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 网页加载层中的转圈进度
 */
public class UILoading extends ProgressBar {

	public UILoading(Context context) {
		super(context, null, android.R.attr.progressBarStyleSmall);
	}
}
