/*
 * Extends the base JS bridge for DefaultWebActivity with calls for the clipboard, live streaming,
 * account switching, the identity check and the bind pages. JavascriptInterface methods run on a
 * WebView background thread, so each call that touches the UI or starts activities is wrapped in a
 * Runnable task and posted with runOnUiThread. The identity check is the exception: it answers
 * synchronously from preferences.
 */
package com.evmeto.gamesdk.h5.page;

import android.webkit.JavascriptInterface;

import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkUtils;

final class DefaultJsBridge extends JsBridge {

    final DefaultWebActivity page;

    DefaultJsBridge(DefaultWebActivity page) {
        super(page);
        this.page = page;
    }

    @JavascriptInterface
    public final void Js_call_Java_Copy_String(String info) {
        SdkUtils.logDebug(DefaultWebActivity.TAG, "Js_call_Java_Copy_String");
        page.activity.runOnUiThread(new CopyTextTask(DefaultJsBridge.this, info));
    }

    @JavascriptInterface
    public final void Js_call_Java_Start_Live() {
        SdkUtils.logDebug(DefaultWebActivity.TAG, "Js_call_Java_Start_Live");
        page.activity.runOnUiThread(new StartLiveTask(DefaultJsBridge.this));
    }

    @JavascriptInterface
    public final void Js_call_Java_Change_Account() {
        SdkUtils.logDebug(DefaultWebActivity.TAG, "Js_call_Java_Change_Account");
        // Stops live streaming, reopens auth and closes this page. All of this happens inside
        // StopLiveTask.
        page.activity.runOnUiThread(new StopLiveTask(DefaultJsBridge.this));
    }

    @JavascriptInterface
    public final boolean Js_call_Java_Check_Ident() {
        SdkUtils.logDebug(DefaultWebActivity.TAG, "Js_call_Java_Check_Ident");
        return PrefsHelper.getBoolean(page.activity, "ident_status");
    }

    @JavascriptInterface
    public final void Js_call_Java_Valid_Bind(int type) {
        SdkUtils.logDebug(DefaultWebActivity.TAG, "Js_call_Java_Valid_Bind type:" + type);
        // The raw type is passed unchanged; ValidBindTask decides which values open a page.
        page.activity.runOnUiThread(new ValidBindTask(DefaultJsBridge.this, type));
    }
}
