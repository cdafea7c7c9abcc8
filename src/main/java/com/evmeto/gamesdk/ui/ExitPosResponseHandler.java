/*
 * Callback for the exit position request. It stores the first detail of a matching response in the
 * manager's exitConfig, where ConfirmExitClickListener later reads it. Failures are only logged.
 */
package com.evmeto.gamesdk.ui;

import java.util.List;

import com.evmeto.gamesdk.bean.DetailBean;
import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.PosBean;
import com.evmeto.gamesdk.http.ResultCallback;

/**
 * requestExitPos的回调，保存退出运营位配置
 */
final class ExitPosResponseHandler implements ResultCallback<JsonBean> {

    final GameUiManager exitManager;

    ExitPosResponseHandler(GameUiManager exitManager) {
        this.exitManager = exitManager;
    }

    @Override
    public final void onFailure(String errCode, String msg) {
        SdkUtils.logError(GameUiManager.logTag, "requestExitPos onError code:" + errCode + " msg:" + msg);

    }

    @Override
    public final void onSuccess(JsonBean result) {
        PosBean posBean = (PosBean) result;
        SdkUtils.logDebug(GameUiManager.logTag, "requestExitPos http onSuccess");
        if (posBean != null) {
            // Only a posId equal to "4" is kept; a null posId fails this check instead of
            // throwing.
            if ("4".equals(posBean.posId)) {
                List<DetailBean> detailList = posBean.details;
                // A null or empty detail list leaves exitConfig unchanged.
                if (detailList != null && detailList.size() > 0) {
                    SdkUtils.logDebug(GameUiManager.logTag, "sss");
                    exitManager.exitConfig = detailList.get(0);
                }
            }

        }
    }
}
