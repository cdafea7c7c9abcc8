/*
 * Click listener that passes a click to onSafeClick only when more than 1000 ms have passed since
 * the last one it passed. The first click always passes.
 */
package com.evmeto.gamesdk.view.floatview;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    public abstract void onSafeClick();

    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onSafeClick();
        }
    }

}
