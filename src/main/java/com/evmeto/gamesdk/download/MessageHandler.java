package com.evmeto.gamesdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the looper it is given, so dialog callbacks happen on that thread. Codes 1 (prepared),
 * 3 (progress), 4 (complete) and 5 (error) are handled; any other code is ignored.
 */
final class MessageHandler extends Handler {
	public MessageHandler(final Looper looper) {
		super(looper);
	}

	public final void handleMessage(final Message message) {
		switch (message.what) {
		case 1:
			// Prepared and progress need both the dialog and currentInfo; complete and error only
			// need the dialog.
			if (null != DownloadManager.dialog && null != DownloadManager.currentInfo) {
				DownloadManager.dialog.setUpdateInfo(DownloadManager.currentInfo);
			}
			break;
		case 3:
			if (null != DownloadManager.dialog && null != DownloadManager.currentInfo) {
				DownloadManager.dialog.showDownloading(DownloadManager.currentInfo);
			}
			break;
		case 4:
			if (null != DownloadManager.dialog) {
				DownloadManager.dialog.showDownloadComplete();
			}
			break;
		case 5:
			if (null != DownloadManager.dialog) {
				DownloadManager.dialog.showDownloadError();
			}
			break;
		}
	}
}
