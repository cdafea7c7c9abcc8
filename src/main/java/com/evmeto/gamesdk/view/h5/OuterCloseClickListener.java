/*
 * Sends a click on the close button floating over the web content to onCloseClick, the same
 * callback the title bar's close button uses.
 */
package com.evmeto.gamesdk.view.h5;

import android.view.View;
import android.view.View.OnClickListener;

final class OuterCloseClickListener implements OnClickListener {
    final WebLayout webLayout;

    OuterCloseClickListener(WebLayout webLayout) {
        this.webLayout = webLayout;
    }

    public final void onClick(View view) {
        if (webLayout.webClickListener != null) {
            webLayout.webClickListener.onCloseClick();
        }
    }
}
