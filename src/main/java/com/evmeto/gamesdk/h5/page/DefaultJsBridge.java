package com.evmeto.gamesdk.h5.page;

import android.webkit.JavascriptInterface;

import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkUtils;

final class DefaultJsBridge extends JsBridge {

    final DefaultWebActivity activity2;

    DefaultJsBridge(DefaultWebActivity activity) {
        super(activity);
        activity2 = activity;
    }

    @JavascriptInterface
    public final void Js_call_Java_Copy_String(String info) {
        SdkUtils.logDebug(DefaultWebActivity.TAG, "Js_call_Java_Copy_String");
        activity2.activity.runOnUiThread(new CopyTextTask(DefaultJsBridge.this, info));
    }

    @JavascriptInterface
    public final void Js_call_Java_Start_Live() {
        SdkUtils.logDebug(DefaultWebActivity.TAG, "Js_call_Java_Start_Live");
        activity2.activity.runOnUiThread(new StartLiveTask(DefaultJsBridge.this));
    }

    @JavascriptInterface
    public final void Js_call_Java_Change_Account() {
        SdkUtils.logDebug(DefaultWebActivity.TAG, "Js_call_Java_Change_Account");
        activity2.activity.runOnUiThread(new StopLiveTask(DefaultJsBridge.this));
    }

    @JavascriptInterface
    public final boolean Js_call_Java_Check_Ident() {
        SdkUtils.logDebug(DefaultWebActivity.TAG, "Js_call_Java_Check_Ident");
        return PrefsHelper.getBoolean(activity2.activity, "ident_status");
    }

    @JavascriptInterface
    public final void Js_call_Java_Valid_Bind(int type) {
        SdkUtils.logDebug(DefaultWebActivity.TAG, "Js_call_Java_Valid_Bind type:" + type);
        activity2.activity.runOnUiThread(new ValidBindTask(DefaultJsBridge.this, type));
    }
}
