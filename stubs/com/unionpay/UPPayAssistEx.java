// A plain stand-in for the card-payment plugin's launcher, not the real SDK. Its payment page always answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * 启动银联支付控件
 */
public final class UPPayAssistEx {

    /**
     * The request code the payment page's result comes back with.
     */
    private static final int REQUEST_CODE = 10;

    private static final String EXTRA_ORDER_INFO = "order_info";

    private UPPayAssistEx() {
    }

    public static void startPay(Activity activity, String orderInfo) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, orderInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
