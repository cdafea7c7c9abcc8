package com.evmeto.gamesdk.h5.page;

/**
 * This task reloads the host page's start url. It is scheduled from JsBridge2.
 */
final class LoadUrlTask implements Runnable {
    final JsBridge2 owner;

    LoadUrlTask(JsBridge2 bridge) {
        this.owner = bridge;
    }

    @Override
    public final void run() {
        owner.host.loadUrl2(owner.host.getStartUrl());
    }
}
