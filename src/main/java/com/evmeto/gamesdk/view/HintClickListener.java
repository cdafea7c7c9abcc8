/*
 * Forwards a click to the close listener of the given LoginSuccessHintFloatLayout. The field is
 * read at click time, and when it is null the click does nothing.
 */
package com.evmeto.gamesdk.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 关闭点击事件
 */
final class HintClickListener implements OnClickListener {
    final LoginSuccessHintFloatLayout layout;

    HintClickListener(LoginSuccessHintFloatLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        if (layout.eventListener != null) {
            layout.eventListener.onClose();
        }
    }
}
