/*
 * Sets the page title from JavaScript on the UI thread, and skips the call while the page has no
 * layout.
 */
package com.evmeto.gamesdk.h5.page;

final class SetTitleTask implements Runnable {

    final JsBridge bridge;
    final String title;

    SetTitleTask(JsBridge bridge, String title) {
        this.bridge = bridge;
        this.title = title;
    }

    @Override
    public final void run() {
        if (bridge.webPage.webLayout != null) {
            bridge.webPage.webLayout.setTitle(title);
        }
    }
}
