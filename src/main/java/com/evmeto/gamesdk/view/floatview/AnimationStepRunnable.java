/*
 * Posted by FloatViewHandler to send message 2 again, the next snap animation frame.
 */
package com.evmeto.gamesdk.view.floatview;

final class AnimationStepRunnable implements Runnable {

    final FloatViewHandler handler;

    AnimationStepRunnable(FloatViewHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.floatView.handler.sendEmptyMessage(2);
    }
}
