/*
 * Forwards WebView load progress, a value from 0 to 100, to the page layout's progress bar after
 * the default chrome handling runs.
 */
package com.evmeto.gamesdk.h5.page;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {

    final BaseWebPage page;

    protected ProgressChromeClient(BaseWebPage page) {
        this.page = page;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        page.webLayout.setProgressBar(newProgress);
    }
}
