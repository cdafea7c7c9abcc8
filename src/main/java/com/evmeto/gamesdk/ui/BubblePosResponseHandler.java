/*
 * Handles the result of a bubble request. The returned PosBean goes to GameUiManager.pickBubble,
 * and a detail picked from it is shown in a dialog and then recorded as exposed. Failures are only
 * logged.
 */
package com.evmeto.gamesdk.ui;

import android.app.Activity;

import com.evmeto.gamesdk.bean.DetailBean;
import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.PosBean;
import com.evmeto.gamesdk.http.ResultCallback;

/**
 * requestBubble的回调，获得detailBean后，展示气泡，并上报气泡曝光
 */
final class BubblePosResponseHandler implements ResultCallback<JsonBean> {

    final Activity activity;

    BubblePosResponseHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errCode, String msg) {
        SdkUtils.logError(GameUiManager.logTag, "onError code:" + errCode + " msg:" + msg);

    }

    @Override
    public final void onSuccess(JsonBean result) {
        // The cast needs the response to be a PosBean (a null result passes through); any other
        // JsonBean type throws ClassCastException here.
        PosBean posBean = (PosBean) result;
        // The detail to show is chosen by pickBubble; a null result means no bubble and no
        // exposure report.
        DetailBean exposeDetail = GameUiManager.pickBubble(activity, posBean);
        SdkUtils.logDebug(GameUiManager.logTag, "requestBubble exposeDetail:" + exposeDetail);
        if (exposeDetail != null) {
            GameUiManager.showBubbleDialog(activity, exposeDetail);
            GameUiManager.recordExposedBubble(activity, exposeDetail);
        }

    }
}
