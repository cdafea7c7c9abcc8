/*
 * Callback that receives the result of an image download; the bitmap may be null.
 */
package com.evmeto.gamesdk.http;

import android.graphics.Bitmap;

public interface BitmapCallback {
    /**
     * 下载bitmap，可能bitmap为空
     */
    void onBitmapLoaded(Bitmap bitmap);
}
