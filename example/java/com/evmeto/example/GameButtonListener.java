/*
 * Routes one button's click to the GameActivity method chosen by the action number given at
 * construction; an unknown number is ignored.
 */
package com.evmeto.example;

import android.view.View;

/**
 * 示例按钮的点击监听，按动作调用GameActivity中对应的方法。
 */
final class GameButtonListener implements View.OnClickListener {

    final GameActivity activity;
    final int action;

    GameButtonListener(GameActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    public final void onClick(View v) {
        // Each case matches one ACTION_ constant, so a new button needs both a constant in
        // GameActivity and a case here.
        switch (action) {
            case GameActivity.ACTION_LOGIN:
                activity.login();
                break;
            case GameActivity.ACTION_PAY:
                activity.pay();
                break;
            case GameActivity.ACTION_EXIT:
                activity.exit();
                break;
            case GameActivity.ACTION_CHECK:
                activity.check();
                break;
            default:
                break;
        }
    }
}
