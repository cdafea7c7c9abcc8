/*
 * Handles the login by a code read from the info file. A non-null LoginBean proceeds as a normal
 * login. A failure or a null body deletes the info file and falls back to token login, so the same
 * stored code is not tried again.
 */
package com.evmeto.gamesdk;

import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.LoginBean;
import com.evmeto.gamesdk.http.ResultCallback;

final class LoginCallback implements ResultCallback {
    final AuthProxyActivity activity;

    LoginCallback(AuthProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorCode, String msg) {
        activity.clearApkInfoAndLoginByToken();
    }

    @Override
    public final void onSuccess(JsonBean response) {
        LoginBean result = (LoginBean) response;
        if (result != null) {
            activity.handleLoginResult(result);
        } else {
            activity.clearApkInfoAndLoginByToken();
        }

    }
}
