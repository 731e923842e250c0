/*
 * Shows the share screen, and its button handler fills the inherited share fields with a fixed
 * text, title, link and image address before opening the base class's share dialog.
 */
package com.briverio.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.obmevex.android.component.share.AbstractShareActivity;

public class ShareCaseActivity extends AbstractShareActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_case);
	}

	/**
	 * Public, void and taking a View: the signature Android requires for a click handler named in
	 * a layout's onClick attribute.
	 */
	public void shareShareDialog(View view) {
		Log.i("com.briverio.android", "打开分享对话框");
		super.setShareText("闪聘快速找工作！");
		super.setShareTitle("闪聘");
		super.setShareUrl("http://open.qq.com/");
		super.setShareImgUrl("http://ctc.qzonestyle.gtimg.cn/open_proj/img/open_platform_v3/ad_hosting.png");
		// Runs last so that all four values set above are in place when the inherited dialog
		// opens.
		super.shareShareDialog();
	}

}
