/*
 * Click handler for the cancel button of an exit dialog: it dismisses the dialog, then reports the
 * cancellation through the callback's onError with CODE_CANCEL, so the caller learns the exit did
 * not happen.
 */
package com.evmeto.gamesdk.ui;

import android.view.View;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.view.DialogHelper;

// 取消退出的点击监听
final class CancelExitClickListener implements View.OnClickListener {
    final GameUiManager exitManager;

    CancelExitClickListener(GameUiManager exitManager, DialogHelper dialog, DouyuCallback callback) {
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
