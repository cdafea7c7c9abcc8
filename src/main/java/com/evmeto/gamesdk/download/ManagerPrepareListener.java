/*
 * Hands a prepared UpdateInfo to the DownloadManager's shared state and signals the main-thread
 * handler with message code 1.
 */
package com.evmeto.gamesdk.download;

import android.os.Message;

final class ManagerPrepareListener implements PrepareListener {

    final DownloadManager manager;

    /**
     * @param manager DownloadManager
     */
    ManagerPrepareListener(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPrepared(UpdateInfo info) {
        DownloadManager.currentInfo = info;
        // The message is dropped when the handler is null, before init or after release.
        if (DownloadManager.handler != null) {
            Message message = DownloadManager.handler.obtainMessage();
            message.what = 1;
            DownloadManager.handler.sendMessage(message);
        }
    }
}
