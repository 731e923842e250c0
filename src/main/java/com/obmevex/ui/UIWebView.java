/*
 * Hosts a web page inside a frame that first shows a loading placeholder and puts the page on top
 * only after it has loaded. Each loadURL call builds a fresh WebView with JavaScript and zoom on
 * and network images blocked, and leaves it unattached while it loads. The first error-free finish
 * attaches it, unblocks images and focuses it. An error instead stacks an error panel over the
 * placeholder. Page, title, URL and file-upload events go to the optional UIWebViewHandler, which
 * is read at the moment each event fires.
 */
package com.obmevex.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmevex.util.DensityUtil;
import com.obmevex.util.StringUtils;
import com.briverio.android.R;

public class UIWebView extends FrameLayout {

	private final Context context;
	/**
	 * Latest WebView made by loadURL; null until the first call.
	 */
	private WebView wv;
	private UIWebViewHandler webViewHandler;
	private LinearLayout loadingView;

	private static String TAG = UIWebView.class.getName();

	public UIWebView(Context context) {
		super(context);
		this.context = context;
		// Built before any page, so it is the frame's first child; FrameLayout draws later
		// children over it, so the WebView and error panel cover it without removing it.
		renderLoading();
	}

	public UIWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		renderLoading();
	}

	public void renderLoading() {
		loadingView = new LinearLayout(context);

		loadingView.setOrientation(LinearLayout.VERTICAL);
		loadingView.setGravity(Gravity.CENTER);

		LayoutParams loadingViewly = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(loadingView, loadingViewly);

		UILoading loading = new UILoading(this.context);

		LinearLayout.LayoutParams pbly = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this.context, 24),
				DensityUtil.dip2px(this.context, 24));
		loadingView.addView(loading, pbly);

		ImageView iv = new ImageView(this.context);
		iv.setImageResource(R.drawable.loading_bg);
		LinearLayout.LayoutParams ivly = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingView.addView(iv, ivly);
	}

	public void loadURL(String url) {
		// A new WebView per call: an earlier one stays in the frame if it was attached, and wv
		// then points only at this one.
		wv = new WebView(getContext());
		wv.getSettings().setJavaScriptEnabled(true);
		// Images stay off while the page loads offscreen and are turned on at attach time below.
		wv.getSettings().setBlockNetworkImage(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Captured because inside the anonymous client, this names the client, not the frame.
		final UIWebView parentView = this;
		wv.setWebViewClient(new WebViewClient() {
			// Each load's client keeps its own flag and attaches its own WebView, so an earlier
			// load that finishes late leaves a newer one alone.
			private boolean loadingError = false;

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished url:" + url);
				super.onPageFinished(view, url);

				// The null-parent check keeps the view from being added twice when onPageFinished
				// fires again for later navigations or redirects in the same WebView, since
				// addView throws for a view that already has a parent. After an error the flag
				// stays set, so this WebView is never attached.
				if (view.getParent() == null && !loadingError) {
					LayoutParams wvViewly = new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					parentView.addView(view, wvViewly);
					view.getSettings().setBlockNetworkImage(false);
					view.setFocusable(true);
					view.setFocusableInTouchMode(true);
					view.requestFocus(FOCUS_DOWN);

					// The handler hears only the finish that attaches the view; later finishes of
					// the same WebView skip it.
					if (webViewHandler != null) {
						webViewHandler.onPageFinished(view, url);
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "onPageStarted url:" + url);
				super.onPageStarted(view, url, favicon);

				if (url.contains("redirect=two")) {
				}
				// Every page start is forwarded, including starts of a WebView that is never
				// shown.
				if (webViewHandler != null) {
					webViewHandler.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading url:" + url);
				// Both the file and tel branches return true, so the WebView itself never loads
				// those URLs.
				boolean handled = true;
				// File URLs go to an external viewer and return true; with no viewer installed the
				// link does nothing.
				if (StringUtils.isFileUrl(url)) {
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// NEW_TASK lets the view's context start the activity even when that context
					// is not an Activity.
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						getContext().startActivity(in);
					} catch (ActivityNotFoundException e) {
					}
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				} else {
					// For other URLs the handler's answer decides; with no handler the result is
					// false and the WebView loads the URL itself.
					handled = webViewHandler != null
							? webViewHandler.urlLoadingHandler(view, url) : false;
				}
				return handled;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.d(this.getClass().getName(), description);
				// Blocks the later attach in onPageFinished for this WebView.
				loadingError = true;

				LinearLayout errorView = new LinearLayout(context);
				errorView.setOrientation(LinearLayout.VERTICAL);
				errorView.setGravity(Gravity.CENTER);
				errorView.setBackgroundColor(Color.parseColor("#F5F1F0"));
				ImageView iv = new ImageView(context);
				iv.setImageResource(R.drawable.net_error);
				LinearLayout.LayoutParams ivly = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				errorView.addView(iv, ivly);

				LayoutParams errorViewly = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// Added full-size with an opaque background over everything already in the frame;
				// each reported error adds another panel.
				parentView.addView(errorView, errorViewly);

			}
		});
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (webViewHandler != null) {
					webViewHandler.onReceivedTitle(view, title);
				}
			}

			// 扩展浏览器上传文件
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// The callback goes to the handler with an empty request code; with no handler
				// nothing is done with it.
				if (webViewHandler != null) {
					webViewHandler.openFileChooser(uploadMsg, "");
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String AcceptType, String capture) {
				// Same as the one-argument form; the accept type and capture values are dropped.
				if (webViewHandler != null) {
					webViewHandler.openFileChooser(uploadMsg, "");
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});

		// Loading starts only after both clients are set, so the first page start and finish reach
		// them.
		loadurl(wv, url);
	}

	/**
	 * 以utf-8为默认文本编码加载url
	 * */
	public void loadurl(final WebView view, final String url) {
		// Applies to pages that declare no charset of their own.
		view.getSettings().setDefaultTextEncodingName("utf-8");
		view.loadUrl(url);
	}

	public void setWebViewHandler(UIWebViewHandler webViewHandler) {
		// May be set before or after loadURL; callbacks read this field when they fire, and null
		// stops forwarding.
		this.webViewHandler = webViewHandler;
	}

	public WebView getWebView() {
		// Null before loadURL, or a WebView not yet in the frame while its first page loads.
		return this.wv;
	}
}
