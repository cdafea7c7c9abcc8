/*
 * Handles a tap on the update dialog's "later" text. It records the tap time in shared preferences
 * and tells the dialog listener to pause. It then switches the dialog views to the paused look and
 * closes the dialog.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.view.View;

final class LaterButtonListener implements View.OnClickListener {

    final UpdateDialog dialog;

    LaterButtonListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 记录稍后时间
        Context context = dialog.context;
        long currentTime = System.currentTimeMillis();
        if (context != null) {
            // The value is stored in a private preferences file, and apply writes it
            // asynchronously. Nothing is written when the dialog holds no context.
            context.getSharedPreferences("douyusdk", Context.MODE_PRIVATE).edit()
                    .putLong("last_update_tip_time", currentTime).apply();
        }

        // 触发暂停任务
        if (dialog.listener != null) {
            dialog.listener.onPause();
        }

        // 更新View状态
        dialog.tipText.setText("已暂停");
        dialog.updateButton.showContinue();
        dialog.speedText.setVisibility(View.INVISIBLE);
        dialog.laterText.setVisibility(View.INVISIBLE);

        // 关闭弹框
        dialog.dismiss();
    }
}
