/*
 * Opens the manager's current URL in DefaultWebActivity with the manager's context, both read when
 * the throttled click fires.
 */
package com.evmeto.gamesdk.view.floatview;

import com.evmeto.gamesdk.h5.page.DefaultWebActivity;

final class OpenUrlClickListener extends ThrottledClickListener {

    final FloatViewManager manager;

    OpenUrlClickListener(FloatViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSafeClick() {
        DefaultWebActivity.startDefaultPage(manager.context, manager.url);
    }
}
