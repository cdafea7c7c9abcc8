/*
 * Closes the hosting AuthProxyActivity whenever the update dialog goes away, whatever dismissed
 * it.
 */
package com.evmeto.gamesdk.download;

import android.content.DialogInterface;

import com.evmeto.gamesdk.AuthProxyActivity;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final AuthProxyActivity activity;
    final DownloadManager manager;

    /**
     * @param manager DownloadManager
     * @param activity AuthProxyActivity
     */
    DialogDismissListener(DownloadManager manager, AuthProxyActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // activity must not be null here, or dismissal throws.
        activity.finish();
    }
}
