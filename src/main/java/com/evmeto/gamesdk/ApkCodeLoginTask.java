/*
 * Holds the proxy activity and the code until run passes that code on to requestLoginByApkCode.
 */
package com.evmeto.gamesdk;

/**
 * 在UI线程用云游戏code登录
 */
final class ApkCodeLoginTask implements Runnable {

    final AuthProxyActivity activity;
    final String code;

    ApkCodeLoginTask(AuthProxyActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void run() {
        activity.requestLoginByApkCode(code);
    }
}
