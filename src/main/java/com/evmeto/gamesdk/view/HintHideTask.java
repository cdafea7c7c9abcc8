/*
 * Runnable that FloatHintManager posts to hide its hint: it clears showing and removes the view,
 * swallowing any exception. Unlike the close path, it does not notify the dismiss listener.
 */
package com.evmeto.gamesdk.view;

/**
 * 自动关闭任务
 */
final class HintHideTask implements Runnable {
    final FloatHintManager host;

    HintHideTask(FloatHintManager host) {
        this.host = host;
    }

    @Override
    public final void run() {
        try {
            // 关闭
            host.showing = false;
            host.hintLayout.removeCallbacks(host.hideTask);
            host.windowManager.removeView(host.hintLayout);
        } catch (Exception ignored) {}
    }
}
