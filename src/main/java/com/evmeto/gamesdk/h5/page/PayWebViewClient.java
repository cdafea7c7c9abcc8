package com.evmeto.gamesdk.h5.page;

import android.net.Uri;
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

        String json = page.buildPayJson();
        if (!TextUtils.isEmpty(json)) {
            // 转义反斜杠和单引号, 避免参数值中的引号截断js字符串
            page.loadUrl2("javascript:init('" + escapeJsString(json) + "')");
        }
    }

    private boolean isPayOrigin(String url) {
        String startUrl = page.getStartUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(startUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri start = Uri.parse(startUrl);
        // A port of -1 on both sides counts as equal, so implicit default ports match each other
        // but not an explicit port.
        return start.getScheme() != null && start.getScheme().equalsIgnoreCase(target.getScheme())
                && start.getHost() != null && start.getHost().equalsIgnoreCase(target.getHost())
                && start.getPort() == target.getPort();
    }

    private static String escapeJsString(String value) {
        // The 16 extra characters leave room for escapes so the builder needs fewer resizes.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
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
                // U+2028 and U+2029 end a line in JavaScript source, so they are escaped like \n.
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
