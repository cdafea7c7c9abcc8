/*
 * Finishes the login with the stored sid when the notice dialog closes, so success is reported
 * only after the notice.
 */
package com.evmeto.gamesdk;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    final AuthProxyActivity activity;
    final String sid;

    DismissListener(AuthProxyActivity activity, String sid) {
        this.activity = activity;
        this.sid = sid;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finishLogin(sid);
    }
}
