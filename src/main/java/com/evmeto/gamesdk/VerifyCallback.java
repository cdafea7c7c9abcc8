package com.evmeto.gamesdk;

import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.download.DownloadManager;
import com.evmeto.gamesdk.download.UpdateInfo;
import com.evmeto.gamesdk.http.ResultCallback;

/**
 * 版本更新回调
 *
 */
final class VerifyCallback implements ResultCallback {

    final AuthProxyActivity activity;

    VerifyCallback(AuthProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final JsonBean data) {
        // checkUpdate returning true means an update is being handled, so loading stops and setup
        // is not marked ready.
        boolean allow = DownloadManager.getInstance().checkUpdate(activity, (UpdateInfo) data);
        if (allow) {
            activity.dismissLoadingDialog();
        }
        // configReady is the inverse of allow: ready only when no update was taken up.
        activity.configReady = !allow;
        activity.readApkInfoIfReady();
    }

    @Override
    public void onFailure(String id, String error) {
        // A failed version check does not block start-up; it counts as ready.
        activity.configReady = true;
        activity.readApkInfoIfReady();
    }
}
