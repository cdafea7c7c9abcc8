/*
 * Handles the confirm button of the exit dialog by shutting down SDK activity before reporting
 * back. The steps run in order on the click thread, each through a singleton manager, and the
 * success callback fires only after every shutdown call has returned.
 */
package com.evmeto.gamesdk.ui;

import android.app.Activity;
import android.view.View;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.download.DownloadManager;
import com.evmeto.gamesdk.view.DialogHelper;
import com.evmeto.gamesdk.view.floatview.FloatViewManager;
import com.evmeto.livesdk.DouyuLiveSdk;

// 确认退出的点击监听，关闭浮窗，停止直播，停止下载，回调成功
final class StopLiveClickListener implements View.OnClickListener {
    final GameUiManager exitManager;

    StopLiveClickListener(GameUiManager exitManager, DialogHelper dialog, Activity activity,
                          DouyuCallback callback) {
        this.exitManager = exitManager;
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    final DialogHelper dialog;
    final Activity activity;
    final DouyuCallback callback;

    public final void onClick(View v) {
        this.dialog.dismiss();
        // 关闭浮窗
        FloatViewManager.getInstance().hide();
        // 关闭直播
        DouyuLiveSdk.getInstance().stopLive(this.activity);
        // 关闭下载
        DownloadManager.getInstance().cancel();
        // null is the success payload, so the caller gets no data, only the signal.
        this.callback.onSuccess(null);
    }
}
