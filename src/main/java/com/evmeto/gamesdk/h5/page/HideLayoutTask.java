/*
 * Posted by PayPage.onOpenUrl one second after the outside payment app is launched. It hides the
 * web content and shows a two-button dialog asking whether the WeChat payment finished.
 */
package com.evmeto.gamesdk.h5.page;

import android.view.View;

import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.DialogHelper;
import com.evmeto.gamesdk.view.NoticeDialogBuilder;
import com.evmeto.gamesdk.view.SmallNoTitleDialogLayout;

final class HideLayoutTask implements Runnable {

    final PayPage payPage;

    HideLayoutTask(PayPage payPage) {
        this.payPage = payPage;
    }

    @Override
    public final void run() {
        // 隐藏网页内容
        payPage.webLayout.setVisibility(View.INVISIBLE);

        SdkUtils.logDebug(PayPage.tag, "showWxPayResultDialog ");

        DialogHelper helper = new DialogHelper(payPage.activity);

        NoticeDialogBuilder builder = new NoticeDialogBuilder();
        builder.setTitle("请确认微信支付是否完成");
        // Both buttons dismiss the dialog and run the same order query, so which label is positive
        // and which is negative does not change the outcome.
        builder.setPositiveButton("取消", new CancelClickListener(payPage, helper));
        builder.setNegativeButton("确定", new ConfirmClickListener(payPage, helper));

        SmallNoTitleDialogLayout dialogLayout = new SmallNoTitleDialogLayout(payPage.activity, builder);
        helper.showView(dialogLayout, (int) SdkUtils.dpToPx(256));
    }
}
