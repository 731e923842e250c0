/*
 * A dialog whose theme and layout are chosen by the caller; setText assumes that layout contains
 * dailog_messge_text and throws a NullPointerException if it does not.
 */
package com.obmevex.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.briverio.android.R;

/**
 * 按给定样式和布局显示的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
	}

	/**
	 * 设置提示文字（布局中的 dailog_messge_text）
	 */
	public void setText(String text) {
		((TextView) findViewById(R.id.dailog_messge_text)).setText(text);
	}
}
