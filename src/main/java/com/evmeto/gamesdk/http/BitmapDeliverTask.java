/*
 * Runnable posted to the main thread that hands a downloaded bitmap, possibly null, to the
 * callback of the task that fetched it.
 */
package com.evmeto.gamesdk.http;

import android.graphics.Bitmap;

final class BitmapDeliverTask implements Runnable {

    final BitmapLoadTask task;
    final Bitmap bitmap;

    BitmapDeliverTask(BitmapLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        task.callback.onBitmapLoaded(bitmap);
    }

}
