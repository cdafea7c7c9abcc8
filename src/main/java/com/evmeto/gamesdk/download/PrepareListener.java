/*
 * Single callback DownloadPrepareTask uses to deliver its probed UpdateInfo.
 */
package com.evmeto.gamesdk.download;

public interface PrepareListener {
    void onPrepared(UpdateInfo info);
}
