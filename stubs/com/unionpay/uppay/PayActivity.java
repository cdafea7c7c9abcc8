// A plain stand-in for the card-payment plugin's payment page, not the real SDK. It always answers unpaid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 银联支付页面: 直接返回未支付
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        // This stub always answers "fail", unlike the real UnionPay plugin, whose pay_result can
        // also be "success" or "cancel".
        result.putExtra("pay_result", "fail");
        setResult(RESULT_OK, result);
        finish();
    }
}
