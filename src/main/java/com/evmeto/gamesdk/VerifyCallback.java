/*
 * Handles the version-update check for AuthProxyActivity. Both paths set updateCheckPassed and
 * then call readApkInfoIfReady, so the activity's ready check runs again once this step is
 * settled, whichever way it ends.
 */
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
        boolean updateOffered = DownloadManager.getInstance().checkUpdate(activity, (UpdateInfo) data);
        // The loading dialog is closed here only when DownloadManager takes up an update.
        if (updateOffered) {
            activity.dismissLoadingDialog();
        }
        // updateCheckPassed is the inverse of updateOffered: passed only when no update was taken up.
        activity.updateCheckPassed = !updateOffered;
        activity.readApkInfoIfReady();
    }

    @Override
    public void onFailure(String errorCode, String msg) {
        // A failed check does not block the flow: it counts as passed, the same as when no update
        // is offered.
        activity.updateCheckPassed = true;
        activity.readApkInfoIfReady();
    }
}
