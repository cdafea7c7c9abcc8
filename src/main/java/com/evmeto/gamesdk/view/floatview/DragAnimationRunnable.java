/*
 * Posted when a drag ends to send the first snap animation frame message.
 */
package com.evmeto.gamesdk.view.floatview;

final class DragAnimationRunnable implements Runnable {

    final FloatView floatView;

    DragAnimationRunnable(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void run() {
        floatView.handler.sendEmptyMessage(2);
    }
}
