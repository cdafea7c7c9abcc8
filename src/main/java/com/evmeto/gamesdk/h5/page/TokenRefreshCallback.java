package com.evmeto.gamesdk.h5.page;

import android.text.TextUtils;

import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.RefreshTokenBean;
import com.evmeto.gamesdk.http.ResultCallback;
import com.evmeto.gamesdk.ui.SdkUtils;

/**
 * AccessToken刷新后回调
 */
final class TokenRefreshCallback implements ResultCallback<JsonBean> {

    final BaseWebPage activity;

    TokenRefreshCallback(BaseWebPage activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(JsonBean body) {
        RefreshTokenBean tokenBean = (RefreshTokenBean) body;
        if (tokenBean == null || TextUtils.isEmpty(tokenBean.getAccessToken()) || TextUtils.isEmpty(tokenBean.getOpenId())) {
            activity.showErrorDialog("-103", "服务器异常");
            return;
        }

        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Login_Timeout refreshToken onSuccess");
        SdkUtils.saveLoginInfo(activity.activity, tokenBean.getAccessToken(), tokenBean.getOpenId());
        activity.loadUrl(activity.url);
    }

    @Override
    public final void onFailure(String code, String msg) {
        if ("-101".equals(code)) {
            SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Login_Timeout refreshToken onError");
            SdkUtils.clearLoginState(activity.activity);
            activity.showErrorDialog("-101", "登陆过期，请重新登陆");
        } else {
            activity.showErrorDialog("-103", "服务器异常");
        }
    }
}
