/*
 * Runnable that calls saveScreenshot on the page when run, so the capture can be posted to the UI
 * thread.
 */
package com.evmeto.gamesdk.h5.page;

final class ScreenshotTask implements Runnable {

    final BindMobileActivity page;

    ScreenshotTask(BindMobileActivity page) {
        this.page = page;
    }

    @Override
    public final void run() {
        page.saveScreenshot();
    }
}
