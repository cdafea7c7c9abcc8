/*
 * Takes a bitmap delivered through BitmapCallback and sets it on the given ImageView. A null
 * bitmap or a null view leaves the view untouched, so whatever image it already shows stays.
 */
package com.evmeto.gamesdk.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evmeto.gamesdk.http.BitmapCallback;

/**
 * 网络图片加载完成的回调
 */
final class ImageLoadCallback implements BitmapCallback {

    final DialogLayout layout;
    final ImageView imageView;

    ImageLoadCallback(DialogLayout layout, ImageView imageView) {
        this.layout = layout;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
