/*
 * After each page load, hands the payment JSON to the cashier page by calling its script init
 * function with the JSON as a single-quoted string. This happens only when the loaded URL passes
 * the sameOrigin check against PayPage's start URL.
 */
package com.evmeto.gamesdk.h5.page;

import android.text.TextUtils;
import android.webkit.WebView;

final class PayWebViewClient extends WebClient {

    final PayPage page;

    PayWebViewClient(PayPage payPage) {
        super(payPage);
        this.page = payPage;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // 仅向支付页所在站点传递支付参数
        if (!isPayOrigin(url)) {
            return;
        }

        // buildPayJson may report an error, finish the activity and return null, and then nothing
        // is injected.
        String json = page.buildPayJson();
        if (!TextUtils.isEmpty(json)) {
            // 转义反斜杠和单引号, 避免参数值中的引号截断js字符串
            page.loadUrl("javascript:init('" + escapeJsString(json) + "')");
        }
    }

    private boolean isPayOrigin(String url) {
        return sameOrigin(url, page.getStartUrl());
    }

    private static String escapeJsString(String value) {
        // The extra capacity leaves room for escapes; the builder grows if more are needed.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    // Example: {"n":"O'Neil"} becomes {"n":"O\'Neil"}, which the JS string literal
                    // reads back as the original text.
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // Older JavaScript engines treat U+2028 and U+2029 as line terminators, which
                // would otherwise end the literal.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
