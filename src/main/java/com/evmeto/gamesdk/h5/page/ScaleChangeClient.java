/*
 * Keeps page.scale in step with the WebView's zoom by copying the new scale on each change, after
 * the base client has handled it.
 */
package com.evmeto.gamesdk.h5.page;

import android.webkit.WebView;

/**
 * 记录登录页当前的缩放比例, 截图时使用
 */
final class ScaleChangeClient extends WebClient {

    final BindMobileActivity page;

    ScaleChangeClient(BindMobileActivity page) {
        super(page);
        this.page = page;
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        page.scale = newScale;
    }
}
