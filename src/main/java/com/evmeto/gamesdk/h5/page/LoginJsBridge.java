/*
 * Exposes the login page's JavaScript calls: a finished login or an app-login request sets the
 * host activity's result and closes the page, while screenshot and reload are posted to the UI
 * thread.
 */
package com.evmeto.gamesdk.h5.page;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.evmeto.gamesdk.ui.SdkUtils;

/**
 * 登录页的JS交互
 */
final class LoginJsBridge extends JsBridge {

    final BindMobileActivity host;

    LoginJsBridge(BindMobileActivity page) {
        super(page);
        host = page;
    }

    @JavascriptInterface
    public final void Js_call_Java_Login_Success(String code) {
        SdkUtils.logDebug(BindMobileActivity.TAG, "Js_call_Java_Login_Success");
        // The code goes back in the result's "code" extra; setResult comes before finishing so the
        // caller receives it.
        host.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("code", code));
        super.Js_call_Java_finish(true);
    }

    @JavascriptInterface
    public final void Js_call_Java_App_Login() {
        SdkUtils.logDebug(BindMobileActivity.TAG, "Js_call_Java_App_Login");
        // No intent is attached; the result code alone tells the caller to switch to app login.
        host.activity.setResult(BindMobileActivity.RESULT_APP_LOGIN);
        super.Js_call_Java_finish(true);
    }

    @JavascriptInterface
    public final void Js_call_Java_Save_Screenshot() {
        SdkUtils.logDebug(BindMobileActivity.TAG, "Js_call_Java_Save_Screenshot");
        // JavaScript interface calls arrive off the UI thread, so the view work is posted there.
        host.activity.runOnUiThread(new ScreenshotTask(host));
    }

    @JavascriptInterface
    public final void Js_call_Java_Reload() {
        SdkUtils.logDebug(BindMobileActivity.TAG, "Js_call_Java_Reload");
        host.activity.runOnUiThread(new LoadUrlTask(LoginJsBridge.this));
    }
}
