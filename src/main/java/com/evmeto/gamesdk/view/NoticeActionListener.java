/*
 * Callback interface with a single confirm event for notice dialogs.
 */
package com.evmeto.gamesdk.view;

public interface NoticeActionListener {

    void onConfirm();
}
