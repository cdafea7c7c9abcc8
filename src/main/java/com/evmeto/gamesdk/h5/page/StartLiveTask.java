/*
 * Starts a live stream through DouyuLiveSdk on the UI thread, passing the page activity and the
 * app id from SdkUtils.getAppId.
 */
package com.evmeto.gamesdk.h5.page;

import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.livesdk.DouyuLiveSdk;

final class StartLiveTask implements Runnable {

    final DefaultJsBridge bridge;

    StartLiveTask(DefaultJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        DouyuLiveSdk.getInstance().startLive(bridge.page.activity, SdkUtils.getAppId(bridge.page.activity));
    }
}
