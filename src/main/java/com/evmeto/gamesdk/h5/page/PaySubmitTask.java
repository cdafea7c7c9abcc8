/*
 * Starts payment on the UI thread by passing the activity, link and page type unchanged to
 * PayLauncher.startPay.
 */
package com.evmeto.gamesdk.h5.page;

import com.evmeto.gamesdk.h5.util.PayLauncher;

final class PaySubmitTask implements Runnable {

    final JsBridge bridge;
    final String honeybeeLink;
    final int pageType;

    PaySubmitTask(JsBridge bridge, String honeybeeLink, int pageType) {
        this.bridge = bridge;
        this.honeybeeLink = honeybeeLink;
        this.pageType = pageType;
    }

    @Override
    public final void run() {
        PayLauncher.startPay(bridge.webPage.activity, honeybeeLink, pageType);
    }
}
