/*
 * Timer task that asks the float view's handler to dim it, unless a finger is down or the hide
 * timer was cancelled.
 */
package com.evmeto.gamesdk.view.floatview;

import java.util.TimerTask;

final class AutoHideTask extends TimerTask {

    final FloatView floatView;

    AutoHideTask(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void run() {
        if (!floatView.touching && !floatView.hideCancelled) {
            floatView.handler.sendEmptyMessage(0);
        }
    }
}
