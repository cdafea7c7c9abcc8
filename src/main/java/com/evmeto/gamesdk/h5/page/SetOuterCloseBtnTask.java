package com.evmeto.gamesdk.h5.page;

final class SetOuterCloseBtnTask implements Runnable {

    final JsBridge bridge;
    final int visible;

    SetOuterCloseBtnTask(JsBridge bridge, int visible) {
        this.bridge = bridge;
        this.visible = visible;
    }

    @Override
    public final void run() {
        if (bridge.activity.webLayout != null) {
            bridge.activity.webLayout.setOuterCloseBtnVisible(visible != 1);
        }
    }
}
