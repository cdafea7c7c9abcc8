package com.evmeto.gamesdk.view;

/**
 * Dismisses the notice dialog when it is confirmed.
 */
final class NoticeDismissAction implements NoticeActionListener {
    final NoticeDialog dialog;

    NoticeDismissAction(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        dialog.dismiss();
    }
}
