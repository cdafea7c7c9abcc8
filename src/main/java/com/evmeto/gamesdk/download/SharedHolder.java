/*
 * Holds one DownloadManager, created when this class is first initialized.
 */
package com.evmeto.gamesdk.download;

final class SharedHolder {
	static DownloadManager sharedInstance;

	static {
		sharedInstance = new DownloadManager();
	}
}
