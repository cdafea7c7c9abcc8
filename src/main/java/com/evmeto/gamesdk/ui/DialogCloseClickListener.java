/*
 * A click listener whose only action is to dismiss the dialog it was built with; the clicked view
 * is ignored.
 */
package com.evmeto.gamesdk.ui;

import android.view.View;

import com.evmeto.gamesdk.view.DialogHelper;

/**
 * 点击监听，dismiss弹窗
 */
final class DialogCloseClickListener implements View.OnClickListener {

    final DialogHelper dialog;

    DialogCloseClickListener(DialogHelper dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
    }

}
