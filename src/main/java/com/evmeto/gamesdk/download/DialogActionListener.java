/*
 * Handles the update dialog's buttons for the shared DownloadManager. Start creates a DownloadTask
 * around the static currentInfo and posts an ongoing notification when an icon and info are
 * available. It then queues the task on the single download thread. Pause hands off to the
 * manager, and cancel launches the installer for the info's file path.
 */
package com.evmeto.gamesdk.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evmeto.gamesdk.AuthProxyActivity;
import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.UpdateDialogListener;

final class DialogActionListener implements UpdateDialogListener {

    final AuthProxyActivity activity;
    final DownloadManager manager;

    /**
     * @param manager DownloadManager
     * @param activity AuthProxyActivity
     */
    DialogActionListener(DownloadManager manager, AuthProxyActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // The task is stored on the manager so that pause and cancel can flag this same task. Its
        // events go through a DownloadEventForwarder to the shared handler and notification.
        manager.downloadTask = new DownloadTask(DownloadManager.currentInfo, new DownloadEventForwarder(manager));
        // 下载中通知栏一直显示，不要关闭
        if (DownloadManager.iconRes == 0 || DownloadManager.currentInfo == null) {
            // With no launcher icon or no info, no notification is built, but the download still
            // runs.
            manager.downloadExecutor.execute(manager.downloadTask);
            return;
        }
        DownloadManager.notificationBuilder//
                .setTicker("正在下载...")//
                .setContentTitle(DownloadManager.currentInfo.getAppName())//
                .setContentText("正在下载")//
                .setSmallIcon(DownloadManager.iconRes)//
                .setProgress(100, 0, false)
                .setAutoCancel(false);
        PendingIntent pendingIntent = null;
        Context context = DouyuGameSdk.getInstance().getContext();
        if (context != null) {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Tapping the notification relaunches the SDK context's own class as a launcher entry,
            // resetting its task if needed.
            launchIntent.setClass(context, context.getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        }
        if (pendingIntent != null) {
            DownloadManager.notificationBuilder.setContentIntent(pendingIntent);
        }
        Notification notification = DownloadManager.notificationBuilder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        // Every notification in this package uses the ID Integer.MAX_VALUE, so each one replaces
        // the one before it.
        DownloadManager.notificationManager.notify(Integer.MAX_VALUE, notification);
        // 先发出下载中通知再开始下载，免得下载很快结束时完成或出错的通知被它盖住
        manager.downloadExecutor.execute(manager.downloadTask);
    }

    @Override
    public void onPause() {
        manager.pause();
    }

    @Override
    public void onCancel() {
        if (activity != null && DownloadManager.currentInfo != null) {
            // The dialog's cancel action opens the installer for the file path. Nothing happens if
            // no install intent comes back for that path.
            Intent intent = SdkUtils.getInstallIntent(DownloadManager.currentInfo.getFilePath());
            if (intent != null) {
                activity.startActivity(intent);
            }
        }

    }
}
