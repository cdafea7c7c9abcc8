/*
 * Adapts ErrorLayout's onRetry into the WebLayout listener's onRetryClick, so the host hears
 * retries through WebClickListener.
 */
package com.evmeto.gamesdk.view.h5;

final class ErrorRetryListener implements ErrorClickListener {
    final WebLayout webLayout;

    ErrorRetryListener(WebLayout webLayout) {
        this.webLayout = webLayout;
    }

    @Override
    public final void onRetry() {
        if (webLayout.webClickListener != null) {
            webLayout.webClickListener.onRetryClick();
        }
    }
}
