/*
 * Bridge for PayPage that turns the page script's finish flag into a pay success callback or a
 * CODE_PAY_ERROR callback before the base bridge handles the call.
 */
package com.evmeto.gamesdk.h5.page;

import android.webkit.JavascriptInterface;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.ui.CallbackDispatcher;
import com.evmeto.gamesdk.ui.SdkUtils;

final class PayJsBridge extends JsBridge {

    final PayPage page;

    PayJsBridge(PayPage payPage) {
        super(payPage);
        this.page = payPage;
    }

    @Override
    @JavascriptInterface
    public final void Js_call_Java_finish(boolean result) {
        SdkUtils.logDebug(PayPage.tag, "Js_call_Java_finish result:".concat(String.valueOf(result)));

        if (result) {
            CallbackDispatcher.notifyPaySuccess();
        } else {
            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_PAY_ERROR, "支付失败");
        }
        // The pay callback goes out before delegating, whatever the base bridge does next.
        super.Js_call_Java_finish(result);
    }
}
