package com.evmeto.gamesdk.h5.page;

/**
 * This task reloads the host page's start url. It is scheduled from LoginJsBridge.
 */
final class LoadUrlTask implements Runnable {
    final LoginJsBridge owner;

    LoadUrlTask(LoginJsBridge bridge) {
        this.owner = bridge;
    }

    @Override
    public final void run() {
        owner.host.loadUrl(owner.host.getStartUrl());
    }
}
