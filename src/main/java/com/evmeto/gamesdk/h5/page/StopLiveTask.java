/*
 * Switches account by stopping the live stream, starting the auth proxy with true, and then
 * finishing the page. The steps run in that order, so the stream has ended before the new auth
 * flow starts.
 */
package com.evmeto.gamesdk.h5.page;

import com.evmeto.gamesdk.AuthProxyActivity;
import com.evmeto.livesdk.DouyuLiveSdk;

final class StopLiveTask implements Runnable {

    final DefaultJsBridge bridge;

    StopLiveTask(DefaultJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        DouyuLiveSdk.getInstance().stopLive(bridge.page.activity);
        AuthProxyActivity.startAuthProxy(bridge.page.activity, true);
        bridge.page.activity.finish();
    }
}
