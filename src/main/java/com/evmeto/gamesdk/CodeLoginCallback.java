/*
 * Completes a login by code. A non-null LoginBean goes to handleLoginResult. A request failure
 * ends the activity with the server's code and message, and a null body ends it with a server
 * error, with no fallback to token login.
 */
package com.evmeto.gamesdk;

import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.LoginBean;
import com.evmeto.gamesdk.http.ResultCallback;

final class CodeLoginCallback implements ResultCallback {
    final AuthProxyActivity activity;

    CodeLoginCallback(AuthProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorCode, String msg) {
        activity.finishWithError(errorCode, msg);
    }

    @Override
    public final void onSuccess(JsonBean response) {
        LoginBean result = (LoginBean) response;
        if (result != null) {
            activity.handleLoginResult(result);
        } else {
            activity.finishWithError(DouyuCallback.CODE_SERVER_ERROR, "授权登录失败");
        }
    }
}
