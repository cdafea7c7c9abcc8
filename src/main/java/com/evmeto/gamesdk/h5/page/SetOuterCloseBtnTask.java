/*
 * Shows or hides the outer close button on the UI thread. A hide value of 1 hides it, any other
 * value such as 0 or 2 shows it, and nothing happens while the layout is null.
 */
package com.evmeto.gamesdk.h5.page;

final class SetOuterCloseBtnTask implements Runnable {

    final JsBridge bridge;
    final int hide;

    SetOuterCloseBtnTask(JsBridge bridge, int hide) {
        this.bridge = bridge;
        this.hide = hide;
    }

    @Override
    public final void run() {
        if (bridge.webPage.webLayout != null) {
            bridge.webPage.webLayout.setOuterCloseBtnVisible(hide != 1);
        }
    }
}
