/*
 * Turns the app-authorization result into a next step for AuthProxyActivity. Success with a "code"
 * entry starts a code login. Success without one, an error, or a cancel ends the activity with
 * finishWithError. onStart and onComplete do nothing.
 */
package com.evmeto.gamesdk;

import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.socialize.DYAuthListener;

import java.util.Map;

final class OAuthListener implements DYAuthListener {
    final AuthProxyActivity activity;

    OAuthListener(AuthProxyActivity activity) {
        this.activity = activity;
    }

    public final void onStart() {
    }

    public final void onComplete() {
    }

    public final void onSuccess(Map data) {
        SdkUtils.logDebug(AuthProxyActivity.TAG, "doOAuthVerify onSuccess data:" + data);
        if (data != null && data.containsKey("code")) {
            // The value is cast to String, so the code must arrive as a string.
            activity.requestLoginByCode((String) data.get("code"));
        } else {
            activity.finishWithError(DouyuCallback.CODE_SERVER_ERROR, "授权登录失败");
        }
    }

    public final void onError(String errorCode, String msg) {
        SdkUtils.logError(AuthProxyActivity.TAG, "doOAuthVerify onError errorCode:" + errorCode + " msg:" + msg);
        activity.finishWithError(DouyuCallback.CODE_SERVER_ERROR, msg);
    }

    public final void onCancel() {
        activity.finishWithError(DouyuCallback.CODE_CANCEL, "授权登录取消");
    }
}
