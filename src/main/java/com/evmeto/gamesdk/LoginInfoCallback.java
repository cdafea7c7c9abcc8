/*
 * Handles the check of the saved access token. A failure clears accessToken, which sends
 * requestLoginByToken to the login page. A non-null LoginBean is processed like handleLoginResult,
 * but this also closes the loading dialog first and saves bind_status. A null body starts the
 * info-file attempt instead.
 */
package com.evmeto.gamesdk;

import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.LoginBean;
import com.evmeto.gamesdk.h5.page.BindPage;
import com.evmeto.gamesdk.http.ResultCallback;
import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkUtils;

final class LoginInfoCallback implements ResultCallback {
    final AuthProxyActivity activity;

    LoginInfoCallback(AuthProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorCode, String msg) {
        // 保存的token已失效, 转到登录页
        activity.accessToken = null;
        activity.requestLoginByToken();
    }

    @Override
    public final void onSuccess(JsonBean response) {

        LoginBean result = (LoginBean) response;
        if (result != null) {
            activity.dismissLoadingDialog();
            SdkUtils.saveLoginInfo(activity, result.getAccessToken(), result.getOpenId());
            PrefsHelper.putBoolean(activity, "mobile_status", result.isPhoneVerified());
            PrefsHelper.putBoolean(activity, "ident_status", result.isIdentVerified());
            PrefsHelper.putBoolean(activity, "bind_status", result.isBound());
            activity.nickname = result.getNickname();
            // Mobile binding takes priority over ID binding. Each is required only when sdkConfig
            // is loaded and its switch is on.
            if (activity.sdkConfig != null && activity.sdkConfig.isMobileSwitch() && !result.isPhoneVerified()) {
                BindPage.startBindMobile(activity, null);
            } else if (activity.sdkConfig != null && activity.sdkConfig.isVerifiedSwitch() && !result.isIdentVerified()) {
                BindPage.startBindId(activity, null);
            } else {
                activity.checkNoticeAndLogin(result.getSid());
            }
        } else {
            // This starts the reader only if configReady and updateCheckPassed are both set.
            activity.readApkInfoIfReady();
        }

    }
}
