/*
 * Cancel-button handler for an exit dialog. A click first dismisses the dialog, then calls the
 * callback's onError with CODE_CANCEL, so cancelling reaches the caller as an error code rather
 * than as a success.
 */
package com.evmeto.gamesdk.ui;

import android.view.View;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.view.DialogHelper;

// 取消退出的点击监听
final class CancelExitDialogClickListener implements View.OnClickListener {
    final GameUiManager exitManager;

    CancelExitDialogClickListener(GameUiManager exitManager, DialogHelper dialog, DouyuCallback callback) {
        this.exitManager = exitManager;
        this.dialog = dialog;
        this.callback = callback;
    }

    final DialogHelper dialog;
    final DouyuCallback callback;

    public final void onClick(View v) {
        this.dialog.dismiss();
        this.callback.onError(DouyuCallback.CODE_CANCEL, "取消退出");
    }
}
