/*
 * Closes FloatHintManager's hint on request: it clears the showing flag, cancels the pending
 * auto-hide task, removes the hint window and then notifies the dismiss listener, if one is set.
 */
package com.evmeto.gamesdk.view;

/**
 * 点击关闭按钮事件
 */
final class HintCloseAction implements HintCloseListener {
    final FloatHintManager host;

    HintCloseAction(FloatHintManager host) {
        this.host = host;
    }

    @Override
    public final void onClose() {
        // 关闭
        host.showing = false;
        host.hintLayout.removeCallbacks(host.hideTask);
        host.windowManager.removeView(host.hintLayout);
        if (host.dismissListener != null) {
            host.dismissListener.onDismiss();
        }
    }
}
