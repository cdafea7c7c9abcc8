/*
 * Tracks page loads for a BaseWebPage and routes special URLs. Page start and finish store the
 * current URL in webPage.url, which JsBridge and the token refresh read, and toggle the error and
 * back views. Load errors show the error layout, and any SSL error cancels the load. URLs with the
 * two payment-app prefixes are handled outside the WebView, and URLs with the payment host prefix
 * first have their SDK token extracted.
 */
package com.evmeto.gamesdk.h5.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebClient extends WebViewClient {

    final BaseWebPage webPage;

    public WebClient(BaseWebPage webPage) {
        this.webPage = webPage;
    }

    // 两个地址的scheme, host和port都相同(任一为空时不同)
    static boolean sameOrigin(String url, String startUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(startUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri start = Uri.parse(startUrl);
        return start.getScheme() != null && start.getScheme().equalsIgnoreCase(target.getScheme())
                && start.getHost() != null && start.getHost().equalsIgnoreCase(target.getHost())
                && start.getPort() == target.getPort();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        webPage.webLayout.setErrorLayoutVisible(true);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webPage.url = url;
        // Clearing the error layout at each start hides an error view left over from a failed
        // earlier load.
        webPage.webLayout.setErrorLayoutVisible(false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webPage.url = url;
        // The back view appears only when the WebView has history to go back to.
        webPage.webLayout.setBackViewVisible(webPage.webLayout.getWebView().canGoBack());
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load; the load never proceeds past one.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from loading these URLs itself. If no app handles the
        // intent, startActivity throws and a toast is shown instead.
        if (url.startsWith("alipays://platformapi/startApp?")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                webPage.activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(webPage.activity, "未安装支付宝或版本不支持", Toast.LENGTH_LONG).show();
            }
        } else if (url.startsWith("weixin://wap/pay?")) {
            webPage.onOpenUrl(url);
        } else {
            if (url.startsWith("https://pay.example")) {
                webPage.extractSdkToken(url);
            }

            // Every other URL, including a payment host URL after its token is extracted, gets the
            // default WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
    }
}
