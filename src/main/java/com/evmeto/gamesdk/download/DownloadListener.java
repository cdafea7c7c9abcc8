package com.evmeto.gamesdk.download;

/**
 * Callbacks a DownloadTask fires on its own thread over the life of a download, each passing the
 * shared UpdateInfo.
 */
public interface DownloadListener {

    void onDownloadStart(UpdateInfo info);

    void onDownloadProgress(UpdateInfo info);

    void onDownloadComplete(UpdateInfo info);

    void onDownloadError(UpdateInfo info, String msg);

}
