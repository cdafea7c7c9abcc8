/*
 * Saves a downloaded splash bitmap as files/douyusdk/splash.jpg at JPEG quality 100, then records
 * its source URL under "splash_url". The URL is stored only after the file is written and closed.
 * A failed write therefore leaves the URL empty, as loadAndSaveSplash set it, and the next splash
 * response tries again.
 */
package com.evmeto.gamesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.evmeto.gamesdk.http.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;

final class SplashSaver implements BitmapCallback {
	final Context context;
	final GameUiManager owner;
	final String splashUrl;

	SplashSaver(final GameUiManager owner, final Context context, final String splashUrl) {
		this.owner = owner;
		this.context = context;
		this.splashUrl = splashUrl;
	}

	@Override
	public final void onBitmapLoaded(final Bitmap bitmap) {
		// A null bitmap from a failed load leaves no file and no stored URL.
		if (bitmap != null) {
			final File dir = new File(this.context.getFilesDir(), "douyusdk");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			final File splashFile = new File(dir, "splash.jpg");
			try {
				final FileOutputStream fileOutputStream = new FileOutputStream(splashFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
					fileOutputStream.flush();
				} finally {
					// The stream is closed even when compress or flush throws, and that exception
					// then skips the URL update.
					fileOutputStream.close();
				}
				PrefsHelper.putString(this.context, "splash_url", this.splashUrl);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
