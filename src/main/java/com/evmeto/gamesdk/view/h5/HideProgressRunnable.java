/*
 * Hides the WebLayout's progress bar; setProgressBar posts this one instance with a delay and
 * cancels it when loading resumes.
 */
package com.evmeto.gamesdk.view.h5;

import android.view.View;

final class HideProgressRunnable implements Runnable {
    final  WebLayout webLayout;

    HideProgressRunnable(WebLayout webLayout) {
        this.webLayout = webLayout;
    }

    @Override
    public final void run() {
        webLayout.progressBar.setVisibility(View.GONE);
    }
}
