/*
 * Forwards a click on the title bar's back button to the WebLayout's current WebClickListener as
 * onBackClick, and does nothing while none is set.
 */
package com.evmeto.gamesdk.view.h5;

import android.view.View;
import android.view.View.OnClickListener;

final class BackClickListener implements OnClickListener {
    final WebLayout webLayout;

    BackClickListener(WebLayout webLayout) {
        this.webLayout = webLayout;
    }

    public final void onClick(View view) {
        if (webLayout.webClickListener != null) {
            webLayout.webClickListener.onBackClick();
        }
    }
}
