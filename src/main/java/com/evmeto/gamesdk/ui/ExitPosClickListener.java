/*
 * Click handler for the operation item shown in a dialog. It dismisses the dialog and passes the
 * DetailBean fixed at construction, with the activity, to GameUiManager.handleBubbleClick, rather
 * than reading exitConfig at click time.
 */
package com.evmeto.gamesdk.ui;

import android.app.Activity;
import android.view.View;

import com.evmeto.gamesdk.bean.DetailBean;
import com.evmeto.gamesdk.view.DialogHelper;

/**
 * 弹窗运营位的点击监听，关闭弹窗并处理运营位
 */
final class ExitPosClickListener implements View.OnClickListener {

    final DialogHelper dialog;
    final Activity activity;
    final DetailBean exitPos;

    ExitPosClickListener(DialogHelper dialog, Activity activity, DetailBean exitPos) {
        this.dialog = dialog;
        this.activity = activity;
        this.exitPos = exitPos;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        GameUiManager.handleBubbleClick(activity, exitPos);
    }

}
