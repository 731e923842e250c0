/*
 * Shows and hides one wait-loading CustomDialog per instance, creating it on the first show and
 * reusing it afterwards.
 */
package com.obmevex.util;

import android.content.Context;
import android.util.Log;

import com.obmevex.ui.view.CustomDialog;
import com.briverio.android.R;

public class DialogUtils {
	CustomDialog dialog;
	Context context;
	
	public DialogUtils(Context context){
		this.context = context;
	}
	
	/**
	 * 显示提示窗口
	 */
	public void showCustomDialog(){
		try{
			if(dialog==null){
				dialog = new CustomDialog(context,R.style.MyDialog, R.layout.wait_loading);
			}
			dialog.show();
			// Touches outside the dialog do not dismiss it.
			dialog.setCanceledOnTouchOutside(false);
		}catch(Exception e){
			Log.e("DialogUtils.showCustomDialog",e.toString());
		}
	}
	/**
	 * 显示等待加载关闭
	 */
	public void shutDownDialog(){
		
		try{
			// Before any show there is no dialog, so this does nothing; after dismissal the dialog
			// is kept for reuse.
			if(dialog!=null){
				dialog.dismiss();
			}
		}catch(Exception e){
			Log.e("DialogUtils.showCustomDialog",e.toString());
		}
		
	}
}
