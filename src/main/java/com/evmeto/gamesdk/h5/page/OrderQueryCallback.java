/*
 * Receives the order-status query result. While the page's activity is still alive, it cancels the
 * progress dialog, reports one pay outcome and finishes the activity. A failed request counts as
 * payment still in progress.
 */
package com.evmeto.gamesdk.h5.page;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.bean.ErrorCodeBean;
import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.http.ResultCallback;
import com.evmeto.gamesdk.ui.CallbackDispatcher;

final class OrderQueryCallback implements ResultCallback<JsonBean> {

    final PayPage payPage;

    OrderQueryCallback(PayPage payPage) {
        this.payPage = payPage;
    }

    public final void onFailure(String errCode, String errMsg) {
        // If the page was unbound or the activity is finishing, nothing is reported at all.
        if (payPage.activity != null && !payPage.activity.isFinishing()) {

            if (payPage.progressDialog != null && payPage.progressDialog.isShowing()) {
                payPage.progressDialog.cancel();
            }
            // 认为处于中间状态
            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_WX_PAYING, "订单进行中");
            payPage.activity.finish();
        }
    }

    public final void onSuccess(JsonBean bean) {
        // The bean must be an ErrorCodeBean; a null bean passes the cast and is treated as in
        // progress.
        ErrorCodeBean errorCode = (ErrorCodeBean) bean;

        if (payPage.activity != null && !payPage.activity.isFinishing()) {

            if (payPage.progressDialog != null && payPage.progressDialog.isShowing()) {
                payPage.progressDialog.cancel();
            }

            // Example: code -1770 or no bean gives CODE_WX_PAYING, code 0 gives success, and any
            // other code, such as 5, gives CODE_PAY_ERROR.
            if (errorCode == null || errorCode.getErrorCode() == -1770) {
                CallbackDispatcher.notifyPayError(DouyuCallback.CODE_WX_PAYING, "订单进行中");
            } else if (errorCode.getErrorCode() == 0) {// 这一种认为支付成功了
                CallbackDispatcher.notifyPaySuccess();
            } else {
                // 其他情况认为支付失败
                CallbackDispatcher.notifyPayError(DouyuCallback.CODE_PAY_ERROR, "支付失败");
            }
            payPage.activity.finish();
        }
    }
}
