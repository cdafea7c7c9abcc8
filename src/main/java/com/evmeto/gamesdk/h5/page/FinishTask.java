/*
 * Closes the bridge's page activity. Js_call_Java_finish posts this task to the UI thread.
 */
package com.evmeto.gamesdk.h5.page;

final class FinishTask implements Runnable {

    final JsBridge bridge;

    FinishTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        bridge.webPage.activity.finish();
    }
}
