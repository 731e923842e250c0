/*
 * Shows a web page inside a UIWebView, loading the web root followed by the path passed in the
 * "url" extra.
 */
package com.obmevex.android;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.obmevex.android.component.share.AbstractShareActivity;
import com.obmevex.ui.UIWebView;
import com.obmevex.ui.UIWebViewHandler;
import com.briverio.android.R;

/**
 * h5页面展示activity
 */
public class WebPageInfoActivity extends AbstractShareActivity {

    /**
     * Read once, when the activity object is constructed.
     */
    private String webRoot = MyApplication.getInstance().getWebRoot();
    /**
     * Null until onCreate has run initWebView.
     */
    private UIWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initWebView looks up the web view, or findViewById returns
        // null.
        setContentView(R.layout.detail_webview_activity);

        initWebView();
    }

    private void initWebView() {
        // The view id is spelled "webViwe" in the layout lookup.
        webView = (UIWebView) findViewById(R.id.webViwe);
        // The handler is installed before loadURL, so its callbacks already apply to the first
        // page.
        webView.setWebViewHandler(new UIWebViewHandler() {
            @Override
            public boolean urlLoadingHandler(WebView view, String url) {
                // Returning false lets the WebView load every URL itself.
                return false;
            }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if(title.length()>=9){
					String subtitle = title.substring(0, 9);
					subtitle += "...";
				}
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
										String AcceptType) {
			}

        });
        // The "url" extra is a path appended to webRoot. A missing extra appends the text "null".
        webView.loadURL(webRoot + getIntent().getStringExtra("url"));
    }
}
