/*
 * Callbacks through which the update dialog reports start, pause and cancel taps.
 */
package com.evmeto.gamesdk.view;

/**
 * View侧的触发事件都会对外通知
 */
public interface UpdateDialogListener {

    void onStart();

    void onPause();

    void onCancel();
}
