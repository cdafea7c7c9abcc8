package com.evmeto.gamesdk.h5.page;

final class SetTitleVisibleTask implements Runnable {

    final JsBridge bridge;
    final int visible;

    SetTitleVisibleTask(JsBridge bridge, int visible) {
        this.bridge = bridge;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (bridge.activity.webLayout != null) {
            bridge.activity.webLayout.setTitleViewVisible(visible != 1);
        }
    }
}
