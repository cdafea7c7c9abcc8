/*
 * Turns DownloadTask events into two outputs: a message to the shared main-looper handler and an
 * update of the single download notification. Each callback first stores the info in
 * DownloadManager.currentInfo, so the handler and the notification code read the latest state.
 * Message codes 2 to 5 mark start, progress, completion and error. Callbacks run on the download
 * thread, and notification work is skipped when init found no launcher icon.
 */
package com.evmeto.gamesdk.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.ui.SdkUtils;

final class DownloadEventForwarder implements DownloadListener {

    final DownloadManager manager;

    /**
     * @param manager DownloadManager
     */
    DownloadEventForwarder(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadStart(UpdateInfo info) {
        DownloadManager.currentInfo = info;
        // handler is null before init and after release, and the message is then dropped.
        if (DownloadManager.handler != null) {
            Message message = DownloadManager.handler.obtainMessage();
            message.what = 2;
            DownloadManager.handler.sendMessage(message);
        }
    }

    @Override
    public void onDownloadProgress(UpdateInfo info) {
        DownloadManager.currentInfo = info;
        if (DownloadManager.handler != null) {
            Message message = DownloadManager.handler.obtainMessage();
            message.what = 3;
            DownloadManager.handler.sendMessage(message);
        }
        // 直接在下载线程更新通知栏进度
        if (DownloadManager.iconRes == 0 || DownloadManager.currentInfo == null) {
            return;
        }
        // getRatio is a float percentage, cut to an int and capped at 100. A ratio of 42.7 shows
        // as 42%.
        int percent = (int) DownloadManager.currentInfo.getRatio();
        if (percent > 100) {
            percent = 100;
        }
        Notification notification = DownloadManager.notificationBuilder//
                .setContentTitle(DownloadManager.currentInfo.getAppName())//
                .setContentText("正在下载(" + percent + "%)")//
                .setSmallIcon(DownloadManager.iconRes)//
                .setProgress(100, percent, false)
                .setAutoCancel(false)
                .build();
        // Marks the progress notification as ongoing and not clearable, matching the one posted
        // when the download began.
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        DownloadManager.notificationManager.notify(Integer.MAX_VALUE, notification);
    }

    @Override
    public void onDownloadComplete(UpdateInfo info) {
        DownloadManager.currentInfo = info;
        if (DownloadManager.handler != null) {
            Message message = DownloadManager.handler.obtainMessage();
            message.what = 4;
            DownloadManager.handler.sendMessage(message);
        }
        // 下载完成后替换通知，点击通知进行安装
        if (DownloadManager.iconRes == 0 || DownloadManager.currentInfo == null) {
            return;
        }
        // The ongoing notification is removed before the completion notification is posted under
        // the same ID.
        DownloadManager.notificationManager.cancel(Integer.MAX_VALUE);
        DownloadManager.notificationBuilder//
                .setContentTitle(DownloadManager.currentInfo.getAppName())//
                .setContentText("下载完成")//
                .setSmallIcon(DownloadManager.iconRes)//
                .setProgress(0, 0, false)
                .setAutoCancel(true);
        PendingIntent pendingIntent = null;
        Intent installIntent = SdkUtils.getInstallIntent(DownloadManager.currentInfo.getFilePath());
        Context context = DouyuGameSdk.getInstance().getContext();
        // The install action is attached only when both an app context and an install intent for
        // the saved file exist. Otherwise the builder keeps whatever content intent it held
        // before.
        if (context != null && installIntent != null) {
            pendingIntent = PendingIntent.getActivity(context, 0, installIntent, 0);
        }
        if (pendingIntent != null) {
            DownloadManager.notificationBuilder.setContentIntent(pendingIntent);
        }
        Notification notification = DownloadManager.notificationBuilder.build();
        // 构建器每次返回同一个通知对象，去掉下载中加上的常驻标记
        notification.flags &= ~(Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT);
        DownloadManager.notificationManager.notify(Integer.MAX_VALUE, notification);
    }

    @Override
    public void onDownloadError(UpdateInfo info, String msg) {
        DownloadManager.currentInfo = info;
        if (DownloadManager.handler != null) {
            Message message = DownloadManager.handler.obtainMessage();
            message.what = 5;
            // The error text travels in message.obj.
            message.obj = msg;
            DownloadManager.handler.sendMessage(message);
        }

        if (DownloadManager.iconRes == 0 || DownloadManager.currentInfo == null) {
            return;
        }
        Notification notification = DownloadManager.notificationBuilder//
                .setContentTitle(DownloadManager.currentInfo.getAppName())//
                .setContentText("下载出错")//
                .setSmallIcon(DownloadManager.iconRes)//
                .setProgress(0, 0, false)
                .setAutoCancel(true)
                .build();
        // Clearing the ongoing flags lets the user swipe the error notification away; it also
        // auto-cancels when tapped.
        notification.flags &= ~(Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT);
        DownloadManager.notificationManager.notify(Integer.MAX_VALUE, notification);
    }

}
