/*
 * Non-cancelable dialog that shows the state of an app update download. The constructor builds
 * UpdateDialogLayout, keeps its child views in package fields and hands itself to
 * UpdateButtonListener and LaterButtonListener. Those listeners read the fields and the listener
 * directly. setUpdateInfo picks the starting look from the progress ratio and shows the dialog.
 * The public show methods let the caller move the views on as the download reports progress or
 * fails.
 */
package com.evmeto.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evmeto.gamesdk.download.UpdateInfo;

public final class UpdateDialog extends Dialog {

    Context context;

    private UpdateDialogLayout layout;

    TextView tipText;
    TextView speedText;
    UpdateProgressbar progressBar;
    UpdateButton updateButton;
    TextView laterText;

    UpdateInfo updateInfo;
    UpdateDialogListener listener;

    public UpdateDialog(Context context) {
        super(context);
        this.context = context;

        // 设置对话框属性
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches leave the dialog open.
        setCancelable(false);
        // Replaces the default window background with a transparent one, so only the layout's own
        // views are drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 实例化及初始化View
        layout = new UpdateDialogLayout(context);
        setContentView(layout);

        // 获取到的View实例
        tipText = layout.getUpdateTipTV();
        speedText = layout.getSpeedTV();
        progressBar = layout.getUpdatePB();
        updateButton = layout.getUpdateBtn();
        laterText = layout.getUpdateLaterTV();

        // 设置监听事件
        updateButton.setOnClickListener(new UpdateButtonListener(this));
        laterText.setOnClickListener(new LaterButtonListener(this));
    }

    public void setListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument is ignored: the stored info and views are unchanged and the dialog is not
     * shown.
     */
    public void setUpdateInfo(UpdateInfo uInfo) {
        if (uInfo == null) {
            return;
        }
        this.updateInfo = uInfo;

        progressBar.setProgress(updateInfo.getRatio());

        // Ratio 0 gives the new-version look and 100 the finished look. Any value between, such as
        // 37, gives the paused look with a continue button.
        if (updateInfo.getRatio() == 0) showNewVersion();
        else if (updateInfo.getRatio() == 100) showDownloadComplete();
        else showStopped();

        // The isShowing check lets repeated calls refresh the views without showing the dialog
        // again.
        if (!isShowing()) {
            this.show();
        }
    }

    public void showDownloading(UpdateInfo uInfo) {
        // Replacing the stored info means a later button tap measures the remaining space from the
        // latest ratio.
        this.updateInfo = uInfo;
        tipText.setText("下载中");
        progressBar.setProgress(updateInfo.getRatio());
        // The speed is printed with two decimals, so 1.5 becomes "1.50m/s".
        speedText.setText(String.format("%.2fm/s", updateInfo.getSpeed()));
        updateButton.showPause();
        progressBar.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.VISIBLE);
        laterText.setVisibility(View.INVISIBLE);
    }

    public void showDownloadError() {
        tipText.setText("下载出错");
        updateButton.showRetry();
        progressBar.setVisibility(View.INVISIBLE);
        speedText.setVisibility(View.INVISIBLE);
        laterText.setVisibility(View.INVISIBLE);
    }

    public void showDownloadComplete() {
        tipText.setText("下载已经完成");
        updateButton.showInstall();
        progressBar.setVisibility(View.INVISIBLE);
        speedText.setVisibility(View.INVISIBLE);
        laterText.setVisibility(View.INVISIBLE);
    }

    /**
     * Called only from setUpdateInfo after updateInfo is assigned, since the force check reads it
     * without a null test.
     */
    private void showNewVersion() {
        tipText.setText("发现新版本");
        updateButton.showUpdate();
        progressBar.setVisibility(View.INVISIBLE);
        speedText.setVisibility(View.INVISIBLE);
        // 强制更新时不显示“稍后”
        if (updateInfo.getIsForce() == 1) {
            laterText.setVisibility(View.INVISIBLE);
        } else {
            laterText.setVisibility(View.VISIBLE);
        }
    }

    private void showStopped() {
        tipText.setText("已暂停");
        updateButton.showContinue();
        progressBar.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.INVISIBLE);
        laterText.setVisibility(View.INVISIBLE);
    }

}
