// Stand-in for the QQ SDK's listener: the outcome of a call into the QQ client.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
