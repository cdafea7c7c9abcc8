/*
 * Receives the result of the sid request for AuthProxyActivity. A parsed SidBean hands its sid on
 * to checkNoticeAndLogin. A null bean or a request failure ends the activity through
 * finishWithError.
 */
package com.evmeto.gamesdk;

import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.SidBean;
import com.evmeto.gamesdk.http.ResultCallback;

/**
 * 获取sid的回调
 *
 */
final class SidCallback implements ResultCallback {

    final AuthProxyActivity activity;

    SidCallback(AuthProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final JsonBean data) {
        SidBean sidBean = (SidBean) data;
        // Only a null bean counts as a server error; a bean whose sid is null or empty still goes
        // on to checkNoticeAndLogin.
        if (sidBean != null) {
            activity.checkNoticeAndLogin(sidBean.getSid());
        } else {
            activity.finishWithError(DouyuCallback.CODE_SERVER_ERROR, "sid为空");
        }
    }

    @Override
    public void onFailure(String errorCode, final String msg) {
        activity.finishWithError(errorCode, msg);
    }
}
