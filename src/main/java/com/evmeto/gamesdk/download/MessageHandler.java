package com.evmeto.gamesdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the looper it is given, so dialog callbacks happen on that thread. Codes 1, 3, 4 and 5
 * are handled; any other code is ignored.
 */
final class MessageHandler extends Handler {
	public MessageHandler(final Looper looper) {
		super(looper);
	}

	public final void handleMessage(final Message message) {
		switch (message.what) {
		case 1:
			// Progress and completion need both the dialog and currentInfo; failure and start only
			// need the dialog.
			if (null != DownloadManager.dialog && null != DownloadManager.currentInfo) {
				DownloadManager.dialog.updateProgress(DownloadManager.currentInfo);
			}
			break;
		case 3:
			if (null != DownloadManager.dialog && null != DownloadManager.currentInfo) {
				DownloadManager.dialog.onDownloadComplete(DownloadManager.currentInfo);
			}
			break;
		case 4:
			if (null != DownloadManager.dialog) {
				DownloadManager.dialog.onDownloadFailed();
			}
			break;
		case 5:
			if (null != DownloadManager.dialog) {
				DownloadManager.dialog.onDownloadStart();
			}
			break;
		}
	}
}
