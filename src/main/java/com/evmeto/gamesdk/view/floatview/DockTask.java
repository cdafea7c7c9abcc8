/*
 * Timer task that posts the dock message to the float view's handler unless the dock timer was
 * cancelled.
 */
package com.evmeto.gamesdk.view.floatview;

import java.util.TimerTask;

final class DockTask extends TimerTask {

    final FloatView floatView;

    DockTask(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void run() {
        if (!floatView.dockCancelled) {
            floatView.handler.sendEmptyMessage(1);
        }
    }
}
