/*
 * Handles the result of an access token refresh for a web page. A valid response stores the new
 * token and open id and reloads the current page; any other outcome shows an error dialog.
 */
package com.evmeto.gamesdk.h5.page;

import android.text.TextUtils;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.RefreshTokenBean;
import com.evmeto.gamesdk.http.ResultCallback;
import com.evmeto.gamesdk.ui.SdkUtils;

/**
 * AccessToken刷新后回调
 */
final class TokenRefreshCallback implements ResultCallback<JsonBean> {

    final BaseWebPage page;

    TokenRefreshCallback(BaseWebPage page) {
        this.page = page;
    }

    @Override
    public final void onSuccess(JsonBean body) {
        RefreshTokenBean tokenBean = (RefreshTokenBean) body;
        // A null body, or an empty token or open id, counts as a server error, so login info is
        // never saved half filled.
        if (tokenBean == null || TextUtils.isEmpty(tokenBean.getAccessToken()) || TextUtils.isEmpty(tokenBean.getOpenId())) {
            page.showErrorDialog(DouyuCallback.CODE_SERVER_ERROR, "服务器异常");
            return;
        }

        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Login_Timeout refreshToken onSuccess");
        SdkUtils.saveLoginInfo(page.activity, tokenBean.getAccessToken(), tokenBean.getOpenId());
        // Reloads page.url, the last URL WebClient recorded, so the page that hit the timeout
        // loads again.
        page.loadUrl(page.url);
    }

    @Override
    public final void onFailure(String code, String msg) {
        // Only CODE_LOGIN_OVERDUE clears the stored login state. Any other failure code keeps that
        // state and shows a server error.
        if (DouyuCallback.CODE_LOGIN_OVERDUE.equals(code)) {
            SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Login_Timeout refreshToken onError");
            SdkUtils.clearLoginState(page.activity);
            page.showErrorDialog(DouyuCallback.CODE_LOGIN_OVERDUE, "登陆过期，请重新登陆");
        } else {
            page.showErrorDialog(DouyuCallback.CODE_SERVER_ERROR, "服务器异常");
        }
    }
}
