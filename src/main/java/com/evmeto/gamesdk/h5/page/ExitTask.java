/*
 * Runs the exit after an error dialog: it clears login state, hides the floating view, reports the
 * error through CallbackDispatcher and closes the page.
 */
package com.evmeto.gamesdk.h5.page;

import com.evmeto.gamesdk.ui.CallbackDispatcher;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.floatview.FloatViewManager;

final class ExitTask implements Runnable {

    final ErrorDialogClickListener listener;

    ExitTask(ErrorDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        SdkUtils.clearLoginState(listener.page.activity);

        FloatViewManager.getInstance().hide();
        CallbackDispatcher.notifySdkError(listener.code, listener.message);
        // This calls the page's own override, so PayPage also reports 支付取消 and BindPage sets
        // RESULT_CANCELED.
        listener.page.onCloseClick();// 关闭当前页
    }
}
