/*
 * Callback that FloatHintManager's close action runs after the hint window is removed.
 */
package com.evmeto.gamesdk.view;

public interface HintDismissListener {
    /**
     * 关闭
     */
    void onDismiss();
}
