package com.evmeto.gamesdk;

/**
 * 交给AuthProxyActivity处理授权结果的任务
 */
final class AuthRunnable implements Runnable {

    /**
     * The three values are handed to showNoticeDialog unchanged and in this order.
     */
    final String sid;
    final String title;
    final String content;

    final AuthProxyActivity activity;

    AuthRunnable(AuthProxyActivity activity, String sid, String title, String content) {
        this.activity = activity;
        this.sid = sid;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        activity.showNoticeDialog(sid, title, content);
    }
}
