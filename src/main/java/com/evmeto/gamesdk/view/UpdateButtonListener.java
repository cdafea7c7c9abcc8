/*
 * Handles taps on the update dialog's main button by branching on the button's state value. States
 * 1, 3 and 5 check free storage against the bytes still to download, call the listener's onStart
 * and switch the views to the downloading look. State 2 calls onPause and shows the paused look,
 * and state 4 closes the dialog and calls onCancel. Any other state value does nothing. All views
 * and the listener come from package fields of the dialog it was built with.
 */
package com.evmeto.gamesdk.view;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;

final class UpdateButtonListener implements View.OnClickListener {

    final UpdateDialog dialog;

    UpdateButtonListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (dialog.updateButton.state) {
            // 开始或继续下载
            case 1:
            case 3:
            case 5: {
                // 如果数据为空
                if (dialog.updateInfo == null) {
                    // Without update info there is no total length to measure against, so the tap
                    // is ignored.
                    return;
                }
                // 执行磁盘空间检查
                String downloadPath = Environment.
                        getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath();
                // 计算剩余需要空间大小
                long remainSpace = (long)
                        (dialog.updateInfo.getTotalLength() * (1.0F - dialog.updateInfo.getRatio() / 100.0F));
                // 获取当前磁盘剩余空间大小
                long freespace = 0;
                // Free space stays 0 when the path is empty or the directory does not exist, so
                // the check below then stops the download.
                if (!TextUtils.isEmpty(downloadPath)) {
                    File file = new File(downloadPath);
                    if (file.exists()) {
                        StatFs stat = new StatFs(downloadPath);
                        stat.restat(downloadPath);
                        // Casting the block count to long before multiplying keeps sizes above
                        // about 2 GB from overflowing int.
                        freespace = ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
                    }
                }
                // 空间不足，不进入下载流程
                if (freespace <= remainSpace) {
                    // The remaining bytes scale the total by the unfinished share of ratio, which
                    // is a percentage: a total of 200,000,000 at ratio 40 needs 120,000,000. Free
                    // space equal to that is still refused.
                    Toast.makeText(dialog.context, "存储空间不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 触发下载
                if (dialog.listener != null) {
                    dialog.listener.onStart();
                }
                // 更新View状态
                dialog.tipText.setText("下载中");
                dialog.updateButton.showPause();
                dialog.progressBar.setVisibility(View.VISIBLE);
                dialog.speedText.setVisibility(View.VISIBLE);
                dialog.laterText.setVisibility(View.INVISIBLE);
            } break;

            // 点击暂停
            case 2: {
                // 中断下载任务
                if (dialog.listener != null) {
                    dialog.listener.onPause();
                }
                // 更新View状态
                dialog.tipText.setText("已暂停");
                dialog.updateButton.showContinue();
                dialog.speedText.setVisibility(View.INVISIBLE);
                dialog.laterText.setVisibility(View.INVISIBLE);
            } break;

            case 4: {
                // 关闭弹框
                dialog.dismiss();
                // 通知取消
                if (dialog.listener != null) {
                    // The dialog is dismissed before the listener hears of the cancel.
                    dialog.listener.onCancel();
                }
            } break;
        }

    }
}
