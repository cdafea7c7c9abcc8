/*
 * Turns a click on ErrorLayout's retry button into onRetry on that layout's current
 * ErrorClickListener, looked up at click time; while it is null, the click does nothing.
 */
package com.evmeto.gamesdk.view.h5;

import android.view.View;
import android.view.View.OnClickListener;

final class RetryClickListener implements OnClickListener {
    final ErrorLayout errorLayout;

    RetryClickListener(ErrorLayout errorLayout) {
        this.errorLayout = errorLayout;
    }

    public final void onClick(View view) {
        if (errorLayout.errorClickListener != null) {
            errorLayout.errorClickListener.onRetry();
        }
    }
}
