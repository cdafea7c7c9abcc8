package com.evmeto.gamesdk;

import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.SdkConfigBean;
import com.evmeto.gamesdk.http.ResultCallback;
import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkUtils;

/**
 * SDK配置回调
 *
 */
final class SdkConfigCallback implements ResultCallback {

    /**
     * Kept so the callback can write the fetched config back onto this activity and trigger its
     * follow-up steps.
     */
    final AuthProxyActivity activity;

    SdkConfigCallback(AuthProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final JsonBean data) {
        // The cast assumes the request was parsed into a SdkConfigBean; config may still be null
        // and is checked below.
        SdkConfigBean config = (SdkConfigBean) data;
        SdkUtils.logDebug(AuthProxyActivity.TAG, "requestSdkConfig " + config);
        activity.sdkConfig = config;
        // 缓存h5任务入口
        PrefsHelper.putString(activity, "h5_task_entry", config != null ? config.getH5TaskEntry() : "");
        // The config step marks its part ready before the ready check, which then sees the new sdkConfig.
        activity.configReady = true;
        activity.readApkInfoIfReady();
    }

    @Override
    public void onFailure(String errorCode, final String msg) {
        SdkUtils.logError(AuthProxyActivity.TAG, "requestSdkConfig onError code:" + errorCode + " msg:" + msg);
        // On failure, sdkConfig is cleared and the cached entry emptied, matching the null-config
        // path in onSuccess.
        activity.sdkConfig = null;
        PrefsHelper.putString(activity, "h5_task_entry", "");
        activity.configReady = true;
        activity.readApkInfoIfReady();
    }
}
