/*
 * Forwards a click on the title bar's close button to the WebLayout's WebClickListener as
 * onCloseClick, and does nothing while none is set.
 */
package com.evmeto.gamesdk.view.h5;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
    final WebLayout webLayout;

    CloseClickListener(WebLayout webLayout) {
        this.webLayout = webLayout;
    }

    public final void onClick(View view) {
        if (webLayout.webClickListener != null) {
            webLayout.webClickListener.onCloseClick();
        }
    }
}
