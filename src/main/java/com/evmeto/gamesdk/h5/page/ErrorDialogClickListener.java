/*
 * Handles 退出 on the error dialog from BaseWebPage.showErrorDialog and carries the error code and
 * message to ExitTask.
 */
package com.evmeto.gamesdk.h5.page;

import android.view.View;
import android.view.View.OnClickListener;

import com.evmeto.gamesdk.view.DialogHelper;

final class ErrorDialogClickListener implements OnClickListener {

    final DialogHelper dialog;
    final String code;
    final String message;
    final BaseWebPage page;

    ErrorDialogClickListener(BaseWebPage page, DialogHelper dialog, String code, String message) {
        this.page = page;
        this.dialog = dialog;
        this.code = code;
        this.message = message;
    }

    public final void onClick(View view) {
        // The dialog is dismissed first; runOnUiThread then runs ExitTask at once when already on
        // the UI thread, and otherwise posts it.
        dialog.dismiss();

        // 在UI线程执行
        page.activity.runOnUiThread(new ExitTask(this));
    }
}
