/*
 * Toggles the title view on the UI thread. A hide value of 1 hides it, every other value shows it,
 * and a null layout is skipped.
 */
package com.evmeto.gamesdk.h5.page;

final class SetTitleVisibleTask implements Runnable {

    final JsBridge bridge;
    final int hide;

    SetTitleVisibleTask(JsBridge bridge, int hide) {
        this.bridge = bridge;
        this.hide = hide;
    }

    @Override
    public final void run() {
        if (bridge.webPage.webLayout != null) {
            bridge.webPage.webLayout.setTitleViewVisible(hide != 1);
        }
    }
}
