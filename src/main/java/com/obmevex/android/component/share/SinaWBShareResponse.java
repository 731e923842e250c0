/*
 * Turns the error code of a Weibo share response into a centred long toast. Code 0 shows success
 * with a checkmark image, code 1 shows cancellation and code 2 shows failure. Any other code shows
 * nothing.
 */
package com.obmevex.android.component.share;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.briverio.android.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class SinaWBShareResponse implements IWeiboHandler.Response {

    /**
     * Used only to build toasts and the checkmark view, so any Context able to show a toast works.
     */
    private Context context;

    public SinaWBShareResponse(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {

        // 0 成功, 1 取消, 2 失败
        switch (baseResp.errCode) {
            // Success is the only case that decorates the toast; cancel and failure show plain
            // text.
            case 0:
                Toast toast = Toast.makeText(context, "新浪微博分享成功", Toast.LENGTH_LONG);
                // Gravity.CENTER with half of the default offsets places the toast near the middle
                // of the screen; for example, default offsets of 0 and 64 become 0 and 32.
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);

                // The cast requires the default toast view to be a LinearLayout. Index 0 puts the
                // checkmark before the text. A toast that the system draws has no view, and then
                // shows its text alone.
                LinearLayout toastView = (LinearLayout) toast.getView();
                if (toastView != null) {
                    ImageView checkmarkView = new ImageView(context);
                    checkmarkView.setImageResource(R.drawable.checkmark);
                    toastView.addView(checkmarkView, 0);
                }
                toast.show();
                break;
            case 1:
                Toast toastCancel = Toast.makeText(context, "已取消新浪微博分享", Toast.LENGTH_LONG);
                toastCancel.setGravity(Gravity.CENTER, toastCancel.getXOffset() / 2, toastCancel.getYOffset() / 2);
                toastCancel.show();
                break;
            case 2:
                Toast toastFail = Toast.makeText(context, "新浪微博分享失败", Toast.LENGTH_LONG);
                toastFail.setGravity(Gravity.CENTER, toastFail.getXOffset() / 2, toastFail.getYOffset() / 2);
                toastFail.show();
                break;
        }

    }

}
