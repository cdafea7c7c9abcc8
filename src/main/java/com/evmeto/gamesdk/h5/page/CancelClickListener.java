/*
 * Handles the 取消 button of the WeChat payment confirmation dialog. It dismisses that dialog, shows
 * a blocking progress dialog and queries the order with the page's sdkToken; OrderQueryCallback
 * then closes the progress dialog and finishes the page.
 */
package com.evmeto.gamesdk.h5.page;

import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.evmeto.gamesdk.http.ApiClient;
import com.evmeto.gamesdk.view.DialogHelper;

final class CancelClickListener implements OnClickListener {

    final PayPage payPage;
    final DialogHelper dialog;

    CancelClickListener(PayPage payPage, DialogHelper dialog) {
        this.payPage = payPage;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();

        // 开始查询
        if (payPage.progressDialog == null || !payPage.progressDialog.isShowing()) {
            // A progress dialog that is already showing is reused, so repeated queries don't stack
            // dialogs.
            payPage.progressDialog = new ProgressDialog(payPage.activity);
            payPage.progressDialog.setMessage("查询订单状态中。。。");
            payPage.progressDialog.setCancelable(false);
            payPage.progressDialog.show();
        }
        ApiClient.getInstance().checkWXPayResult(payPage.activity, payPage.sdkToken, new OrderQueryCallback(payPage));
    }
}
