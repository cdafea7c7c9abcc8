/*
 * Click handler that forwards a tap to the notice layout's listener through onConfirm. When no
 * listener is set, the tap is ignored.
 */
package com.evmeto.gamesdk.view;

import android.view.View;

final class NoticeConfirmListener implements View.OnClickListener {

    final NoticeDialogLayout layout;

    NoticeConfirmListener(NoticeDialogLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.listener != null) {
            layout.listener.onConfirm();
        }
    }
}
