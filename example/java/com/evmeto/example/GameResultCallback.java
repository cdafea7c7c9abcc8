/*
 * Turns each SDK answer into a line on GameActivity's result text, prefixed with the label of the
 * call, and can end the activity after a success.
 */
package com.evmeto.example;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.DouyuSdkParams;

/**
 * 把SDK回调的结果显示在GameActivity的结果文字里。
 */
final class GameResultCallback implements DouyuCallback {

    final GameActivity activity;
    final String label;
    /**
     * 退出框确认退出时结束游戏。
     */
    final boolean finishOnSuccess;

    GameResultCallback(GameActivity activity, String label, boolean finishOnSuccess) {
        this.activity = activity;
        this.label = label;
        this.finishOnSuccess = finishOnSuccess;
    }

    /**
     * 支付成功和退出时参数为null。
     */
    public final void onSuccess(DouyuSdkParams result) {
        // For a login that answers with a sid this reads 登录成功：{sid=...}, the exact form
        // ExampleGameTest looks for.
        activity.showResult(label + "成功" + (result == null ? "" : "：" + result));
        if (finishOnSuccess) {
            activity.finish();
        }
    }

    public final void onError(String error, String msg) {
        activity.showResult(label + "失败，错误码：" + error + "，信息：" + msg);
    }
}
