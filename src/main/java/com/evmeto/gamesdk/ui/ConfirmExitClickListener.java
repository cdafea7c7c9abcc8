/*
 * On click, dismisses the exit dialog and hands the manager's exitConfig to
 * GameUiManager.handleBubbleClick. The field is read at click time, so the handler uses whatever
 * detail the exit position response last stored there.
 */
package com.evmeto.gamesdk.ui;

import android.app.Activity;
import android.view.View;

import com.evmeto.gamesdk.view.DialogHelper;

// 点击监听，关闭弹窗并处理退出运营位配置
final class ConfirmExitClickListener implements View.OnClickListener {

    final GameUiManager exitManager;
    final DialogHelper dialog;
    final Activity activity;

    ConfirmExitClickListener(GameUiManager exitManager, DialogHelper dialog, Activity activity) {
        this.exitManager = exitManager;
        this.dialog = dialog;
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.dialog.dismiss();
        GameUiManager.handleBubbleClick(activity, this.exitManager.exitConfig);
    }
}
