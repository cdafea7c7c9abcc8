/*
 * Bridge for BindPage. When the page script reports success, it stores which verification passed
 * as a preference flag and sets RESULT_OK before the base bridge handles the call.
 */
package com.evmeto.gamesdk.h5.page;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkUtils;

final class BindJsBridge extends JsBridge {

    final BindPage page;

    BindJsBridge(BindPage bindPage) {
        super(bindPage);
        page = bindPage;
    }

    @Override
    @JavascriptInterface
    public final void Js_call_Java_finish(boolean result) {
        SdkUtils.logDebug(BindPage.tag, "Js_call_Java_finish result:".concat(String.valueOf(result)));

        if (result) {
            String type = page.params.get(BindPage.typeKey, null);
            if (BindPage.validMobileValue.equals(type)) {// 验证完成
                PrefsHelper.putBoolean(page.activity, "mobile_status", true);
            } else if (BindPage.validIdValue.equals(type)) {// 验证成功
                // PayPage.loadStartUrl reads this ident_status flag to decide whether real-name
                // verification must run before payment.
                PrefsHelper.putBoolean(page.activity, "ident_status", true);
            }
            // RESULT_OK is what PayPage.onActivityResult checks under request code 301.
            page.activity.setResult(Activity.RESULT_OK);
        }

        super.Js_call_Java_finish(result);
    }
}
