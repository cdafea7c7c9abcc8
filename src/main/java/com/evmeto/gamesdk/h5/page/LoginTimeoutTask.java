/*
 * Runs the page's token verification on the UI thread after page JavaScript reports a login
 * timeout.
 */
package com.evmeto.gamesdk.h5.page;

final class LoginTimeoutTask implements Runnable {

    final JsBridge bridge;

    LoginTimeoutTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        bridge.webPage.verifyToken();
    }
}
