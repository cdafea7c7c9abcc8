package com.evmeto.gamesdk.ui;

import android.app.Activity;

import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.TaskFinNumBean;
import com.evmeto.gamesdk.http.ResultCallback;

/**
 * 任务完成个数请求的回调，没有完成的任务时请求气泡
 */
final class ExitCheckResponseHandler implements ResultCallback<JsonBean> {

    final Activity activity;

    ExitCheckResponseHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errCode, String msg) {
        SdkUtils.logError(GameUiManager.logTag, "onError code:" + errCode + " msg:" + msg);
        // On a failed request it falls back to the bubble request, the same as when no tasks
        // are finished.
        GameUiManager.requestBubble(activity);

    }

    @Override
    public final void onSuccess(JsonBean result) {
        TaskFinNumBean taskFinNumBean = (TaskFinNumBean) result;
        // A finished count above zero shows the count and skips the bubble request; zero,
        // negative or null goes on to the bubble request.
        if (taskFinNumBean != null && taskFinNumBean.getFinNum() > 0) {
            // 展示任务完成个数
            GameUiManager.showTaskDialog(taskFinNumBean.getFinNum());
        } else {
            GameUiManager.requestBubble(activity);
        }
    }
}
