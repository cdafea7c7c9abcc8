package com.evmeto.gamesdk;

/**
 * 交给AuthProxyActivity处理授权结果的任务
 */
final class AuthRunnable implements Runnable {

    /**
     * The three values (sid, title, content) are handed to showNoticeDialog unchanged and in this order.
     */
    final String value1;
    final String value2;
    final String value3;

    final AuthProxyActivity activity;

    AuthRunnable(AuthProxyActivity activity, String value, String value2, String value3) {
        this.activity = activity;
        this.value1 = value;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public void run() {
        activity.showNoticeDialog(value1, value2, value3);
    }
}
