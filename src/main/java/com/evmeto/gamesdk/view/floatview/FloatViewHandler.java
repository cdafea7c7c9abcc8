/*
 * Runs the float button's timed steps on the main looper. Message 0 dims the button and swaps the
 * hide timer for the dock timer. Message 1 shows the left or right edge image. Message 2 moves the
 * window one frame of the snap animation and reposts itself every 16 ms until the last frame.
 */
package com.evmeto.gamesdk.view.floatview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class FloatViewHandler extends Handler {
    final FloatView floatView;

    FloatViewHandler(FloatView floatView, Looper looper) {
        super(looper);
        this.floatView = floatView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                floatView.showImageState(floatView.darkImageRes);
                floatView.cancelHideTimer();
                floatView.startDockTimer();
            } break;

            case 1: {
                floatView.cancelDockTimer();
                if (floatView.onRightSide) {
                    floatView.rightSnapped = true;
                    floatView.showImageState(floatView.rightImageRes);
                } else {
                    floatView.showImageState(floatView.leftImageRes);
                }
            } break;

            case 2: {
                // After the last frame, animStep is animSteps + 1; that extra message only
                // re-enables clicks and posts nothing further.
                if (floatView.animStep == floatView.animSteps + 1) {
                    floatView.clickEnabled = true;
                }
                // Steps scale with distance: margin 20, distance 540 and width 1080 give 20 steps.
                // A short distance still takes one step, so the step below never divides by zero.
                floatView.animSteps = Math.max(1, (int) (2 * floatView.snapSpeed * Math.abs(floatView.animDistance) / floatView.screenWidth));
                if (floatView.animStep <= floatView.animSteps) {
                    // At step 0, x is offsetX, and at step animSteps it is offsetX minus
                    // animDistance, the target. In landscape on a 1080 px screen, 260 px gives 9
                    // steps of about 29 px.
                    floatView.layoutParams.x = (int) (floatView.offsetX - floatView.animStep * floatView.animDistance / floatView.animSteps);
                    floatView.windowManager.updateViewLayout(floatView, floatView.layoutParams);
                    floatView.animStep++;
                    floatView.handler.postDelayed(new AnimationStepRunnable(this), 16);
                }
            } break;
        }

    }
}
