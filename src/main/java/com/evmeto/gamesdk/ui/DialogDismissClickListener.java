/*
 * Click listener that dismisses the dialog passed to its constructor and does nothing else,
 * whichever view was clicked.
 */
package com.evmeto.gamesdk.ui;

import android.view.View;

import com.evmeto.gamesdk.view.DialogHelper;

/**
 * 点击监听，dismiss弹窗
 */
final class DialogDismissClickListener implements View.OnClickListener {

    final DialogHelper dialog;

    DialogDismissClickListener(DialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
