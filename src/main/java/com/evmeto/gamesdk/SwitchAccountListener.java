/*
 * When the post-login hint reports dismissal, restarts AuthProxyActivity in switch-account mode.
 * Saved credentials are then skipped and outcomes return as SDK errors.
 */
package com.evmeto.gamesdk;

import android.content.Context;

import com.evmeto.gamesdk.view.HintDismissListener;

final class SwitchAccountListener implements HintDismissListener {
    final AuthProxyActivity activity;
    final Context context;

    SwitchAccountListener(AuthProxyActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onDismiss() {
        AuthProxyActivity.startAuthProxy(context, true);
    }
}
