/*
 * Defers requestLoginByToken until the Runnable runs; it keeps no state but the activity.
 */
package com.evmeto.gamesdk;

/**
 * 在UI线程用保存的token登录, 没有token时打开登录页
 */
final class TokenLoginTask implements Runnable {

    final AuthProxyActivity activity;

    TokenLoginTask(AuthProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.requestLoginByToken();
    }
}
