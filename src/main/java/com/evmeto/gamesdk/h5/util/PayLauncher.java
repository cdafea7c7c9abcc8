package com.evmeto.gamesdk.h5.util;

import android.app.Activity;
import android.text.TextUtils;

import com.evmeto.gamesdk.DouyuSdkParams;
import com.evmeto.gamesdk.h5.DouyuWebActivity;
import com.evmeto.gamesdk.h5.page.DefaultWebActivity;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.unionpay.UPPayAssistEx;

/**
 * 启动支付页面
 */
public final class PayLauncher {

    private static final String TAG = PayLauncher.class.getSimpleName();

    /**
     * 银联支付控件, 结果返回请求码10
     */
    private static final int PAGE_TYPE_UNION_PAY = 1;

    /**
     * 网页支付的请求码
     */
    private static final int REQUEST_CODE_WEB_PAY = 400;

    private PayLauncher() {
    }

    /**
     * pageType 1 hands the order to the card-payment plugin, whose result comes back with request code 10. Any other
     * type opens the link in a web page, whose return comes back with request code 400. Both are read by
     * PayPage.onActivityResult.
     */
    public static void startPay(Activity activity, String link, int pageType) {
        // Logged before the checks, so rejected calls still show their type.
        SdkUtils.logDebug(TAG, "startPay pageType:" + pageType);
        if (activity == null) {
            SdkUtils.logError(TAG, "startPay activity is null");
            return;
        }
        if (TextUtils.isEmpty(link)) {
            SdkUtils.logError(TAG, "startPay link is empty, pageType:" + pageType);
            return;
        }
        // The plugin gets the link as its order argument.
        if (pageType == PAGE_TYPE_UNION_PAY) {
            UPPayAssistEx.startPay(activity, link);
        } else {
            // The web page reads the link under the key "url".
            DouyuSdkParams params = new DouyuSdkParams();
            params.put("url", link);
            DouyuWebActivity.startWebPageForResult(activity, DefaultWebActivity.class, params, REQUEST_CODE_WEB_PAY);
        }
    }
}
