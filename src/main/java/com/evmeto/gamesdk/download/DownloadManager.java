/*
 * Runs the in-app update flow. checkUpdate decides whether to prompt, wires the update dialog's
 * listeners and queues a DownloadPrepareTask; the dialog listeners later queue a DownloadTask.
 * Each kind of task runs on its own single-thread executor with an unbounded queue, so tasks of
 * one kind run one at a time in the order submitted. Progress flows back through static fields
 * shared with the listener classes: handler, currentInfo, notification builder and manager, and
 * icon. init must fill these before notifications can appear, and release clears some of them.
 */
package com.evmeto.gamesdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evmeto.gamesdk.AuthProxyActivity;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.UpdateDialog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadManager {

    private final int poolSize = 1;
    private final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private final ThreadFactory prepareThreadFactory = new NamedThreadFactory(this, "downloadPrepare");
    private final BlockingQueue<Runnable> prepareQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Core and maximum sizes are both 1, so the one-second keep-alive never retires the thread.
     */
    private final ThreadPoolExecutor prepareExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, keepAliveUnit,
            prepareQueue, prepareThreadFactory);
    private final ThreadFactory downloadThreadFactory = new NamedThreadFactory(this, "download");
    private final BlockingQueue<Runnable> downloadQueue = new LinkedBlockingQueue<Runnable>();
    final ThreadPoolExecutor downloadExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, keepAliveUnit,
            downloadQueue, downloadThreadFactory);
    private DownloadPrepareTask prepareTask;
    /**
     * Set by DialogActionListener.onStart; pause and cancel signal whichever task it holds.
     */
    DownloadTask downloadTask;
    static MessageHandler handler;
    static UpdateDialog dialog;
    static UpdateInfo currentInfo;
    static Notification.Builder notificationBuilder;
    static NotificationManager notificationManager;
    /**
     * Launcher icon resource; 0 turns off the posting of every download notification in this
     * package.
     */
    static int iconRes;

    DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return SharedHolder.sharedInstance;
    }

    public static void init(AuthProxyActivity activity) {
        // Messages are delivered on the main thread, whichever thread sends them.
        handler = new MessageHandler(Looper.getMainLooper());
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(activity);
        iconRes = SdkUtils.getLauncherIconId(activity);
    }

    public static void release() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        // With handler null, later task callbacks skip their messages but still update
        // notifications.
        handler = null;
    }

    /**
     * 判断是否需要提示更新，需要时弹出更新对话框并准备下载
     */
    public boolean checkUpdate(AuthProxyActivity activity, UpdateInfo info) {
        boolean shouldPrompt = false;
        // Example: installed version 5, beforeVerCode 7, isForce 0 and a last tip 30 hours ago
        // gives a prompt. The same values with a tip 2 hours ago do not. An empty package URL, or
        // a version at or above beforeVerCode, never prompts.
        if (activity != null && info != null && !TextUtils.isEmpty(info.getPkgUrl())) {
            // 当前版本号小于 < 指定强更版本号
            if (SdkUtils.getAppVersionCode(activity) < info.getBeforeVerCode()) {
                if (1 == info.getIsForce()) {
                    shouldPrompt = true;
                } else {
                    // 强更标识非1时，判断两次升级提示的时间间隔，超过一天再弹出来
                    long lastTipTime = 0;
                    if (activity != null) {
                        SharedPreferences settings = activity.getSharedPreferences("douyusdk", Context.MODE_PRIVATE);
                        lastTipTime = settings.getLong("last_update_tip_time", 0);
                    }
                    // With no stored time, the default 0 makes the interval exceed a day, so the
                    // first non-forced check prompts.
                    shouldPrompt = System.currentTimeMillis() - lastTipTime > DateUtils.DAY_IN_MILLIS;
                }
            }
        }
        if (shouldPrompt) {
            if (dialog == null) {
                // One dialog is reused until release clears it, and each prompt replaces its
                // listeners.
                dialog = new UpdateDialog(activity);
            }
            dialog.setListener(new DialogActionListener(this, activity));
            dialog.setOnDismissListener(new DialogDismissListener(this, activity));
            prepareTask = new DownloadPrepareTask(info, new ManagerPrepareListener(this));
            // The prepare result reaches the handler as message 1 through ManagerPrepareListener.
            prepareExecutor.execute(prepareTask);
        }
        return shouldPrompt;
    }

    public void pause() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        // A finished download keeps its notification. Otherwise a paused notification replaces the
        // progress one. The task itself stops only after its current read returns.
        if (currentInfo != null && !currentInfo.isDownloaded()) {
            if (iconRes == 0 || currentInfo == null) {
                return;
            }
            Notification notification = notificationBuilder//
                    .setContentTitle(currentInfo.getAppName())//
                    .setContentText("暂停下载")//
                    .setSmallIcon(iconRes)//
                    .setProgress(0, 0, false)
                    .setAutoCancel(true)
                    .build();
            notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(Integer.MAX_VALUE, notification);
        }
    }

    public void cancel() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        if (notificationManager != null) {
            // Removes whichever notification currently holds the shared ID, whether progress or
            // finished.
            notificationManager.cancel(Integer.MAX_VALUE);
        }
    }
}
