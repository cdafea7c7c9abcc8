/*
 * Delivers messages to AuthProxyActivity through a weak reference, so a queued message does not
 * keep the activity alive. Message code 100 starts requestAppLogin.
 */
package com.evmeto.gamesdk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 持有Activity弱引用的Handler
 *
 */
final class WeakHandler extends Handler {

    private WeakReference<AuthProxyActivity> activityRef;

    public WeakHandler(AuthProxyActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        AuthProxyActivity activity = activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                // Only code 100 is handled; any other code falls to the empty default and does
                // nothing.
                case 100:
                    activity.requestAppLogin();
                    break;
                default:
            }
        }
    }
}
