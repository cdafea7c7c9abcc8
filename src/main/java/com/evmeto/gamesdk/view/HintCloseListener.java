/*
 * Callback for a close request; HintCloseAction implements it for FloatHintManager.
 */
package com.evmeto.gamesdk.view;

public interface HintCloseListener {
    /** 关闭 */
    void onClose();
}
