/*
 * Opens a bind page on the UI thread based on the type sent by JavaScript. Type 1 opens mobile
 * binding and type 2 opens identity binding, both with the source "source_mine"; any other type
 * does nothing.
 */
package com.evmeto.gamesdk.h5.page;

final class ValidBindTask implements Runnable {

    final DefaultJsBridge bridge;
    final int type;

    ValidBindTask(DefaultJsBridge bridge, int type) {
        this.bridge = bridge;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 1:
                BindPage.startBindMobile(bridge.page.activity, "source_mine");
                break;
            case 2:
                BindPage.startBindId(bridge.page.activity, "source_mine");
                break;
            default:
                break;
        }
    }
}
