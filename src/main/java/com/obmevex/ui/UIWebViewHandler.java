/*
 * Declares the page, URL, title and upload events that UIWebView forwards from its WebView
 * clients.
 */
package com.obmevex.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface UIWebViewHandler {
	public abstract void onPageFinished(WebView view, String url);

	public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

	/**
	 * Returning true consumes the URL; false lets the WebView load it.
	 */
	public abstract boolean urlLoadingHandler(WebView view, String url);

	public abstract void onReceivedTitle(WebView view, String title);

	public abstract void openFileChooser(ValueCallback<Uri> fileUploadCallback,
			String RequestCode);
	
}
