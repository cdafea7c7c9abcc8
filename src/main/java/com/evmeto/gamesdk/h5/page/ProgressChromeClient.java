package com.evmeto.gamesdk.h5.page;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {

    final BaseWebPage activity;

    protected ProgressChromeClient(BaseWebPage activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.webLayout.setProgressBar(newProgress);
    }
}
