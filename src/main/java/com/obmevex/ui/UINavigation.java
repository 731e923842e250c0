/*
 * A plain title bar: it inflates the uinavigation layout, wires a back button that finishes the
 * host activity, and exposes hideBack and setTitle for the host to adjust it.
 */
package com.obmevex.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briverio.android.R;

public class UINavigation extends RelativeLayout {
	Activity currentActivity;
	Context context;
	View mainView;
	ImageView back;
	TextView title;
	boolean flg = true;

	public UINavigation(Context context) {
		super(context);
	}

	/**
	 * The context is cast to Activity, so the view must be inflated inside an Activity. getView
	 * has to run before setListener, because the listener is attached to the back view it finds.
	 */
	public UINavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentActivity = (Activity) getContext();
		this.context = context;
		mainView = LayoutInflater.from(context).inflate(R.layout.uinavigation, null);
		RelativeLayout.LayoutParams main = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mainView, main);
		getView();
		setListener();
	}

	/**
	 * @return void 获取控件
	 */
	public void getView() {
		back = (ImageView) mainView.findViewById(R.id.back);
		title = (TextView) mainView.findViewById(R.id.title);
	}

	/**
	 * @return void 设置监听
	 */
	public void setListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentActivity.finish();
			}
		});
	}
	public void hideBack(){
		back.setVisibility(View.GONE);
	}
	/**
	 * Replaces the title text with the string given; the layout's initial title stays until this
	 * is called.
	 */
	public void setTitle(String titleString){
		title.setText(titleString);
	}
}
