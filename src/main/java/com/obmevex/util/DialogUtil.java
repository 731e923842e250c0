/*
 * Builds a full-width menu dialog anchored to the bottom of the screen; the caller still has to
 * show it.
 */
package com.obmevex.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.briverio.android.R;

public class DialogUtil {

	/**
	 * 屏幕底部的菜单弹窗，内容为 view
	 */
	public static Dialog getMenuDialog(Activity context, View view) {
		Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// The window takes the full screen width while its height follows the content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
