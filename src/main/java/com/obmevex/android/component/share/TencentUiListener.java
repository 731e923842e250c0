/*
 * Receives the result of a QQ share started by ShareHandle.shareToQQ and shows a short toast only
 * when the share completes. Cancel and error callbacks do nothing.
 */
package com.obmevex.android.component.share;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TencentUiListener implements IUiListener {

    private Context context;

    public TencentUiListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(JSONObject response) {
        showToast("成功分享到QQ");
    }

    @Override
    public void onError(UiError e) {
    }

    /**
     * Created lazily on first success and then reused, so later messages replace the text of the
     * same toast instead of queuing new ones.
     */
    Toast mToast = null;

    /**
     * Toast消息提示框
     * @param text
     */
    private void showToast(String text) {
        // Reuse updates the text and shows the toast again.
        if (mToast != null) {
            mToast.setText(text);
            mToast.show();
        } else {
            mToast = Toast.makeText(this.context, text, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

}
