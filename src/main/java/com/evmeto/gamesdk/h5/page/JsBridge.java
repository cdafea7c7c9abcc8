/*
 * Base set of methods exposed to page JavaScript through the WebView JavaScript interface. Getters
 * answer synchronously with app, SDK and device values from SdkUtils, DouyuGameSdk or preferences.
 * Actions that touch the UI wrap their arguments in Runnable tasks posted with runOnUiThread. The
 * access token, IMEI and MAC are returned only while webPage.url, which WebClient records, has the
 * same origin as APIConfig.apiHost. The login mode written here is the auto_login_flag that
 * BindMobileActivity reads when it builds its URL.
 */
package com.evmeto.gamesdk.h5.page;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.http.APIConfig;
import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkUtils;

public class JsBridge {

    /**
     * The owning page. The tasks this bridge posts read its activity, url and webLayout.
     */
    final BaseWebPage webPage;

    public JsBridge(BaseWebPage webPage) {
        this.webPage = webPage;
    }

    @JavascriptInterface
    public void Js_call_Java_Login_Timeout() {
        SdkUtils.logError(BaseWebPage.tag, "Js_call_Java_Login_Timeout");
        webPage.activity.runOnUiThread(new LoginTimeoutTask(JsBridge.this));
    }

    @JavascriptInterface
    public void Js_call_Java_finish(boolean isSuccess) {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_finish result:" + isSuccess);
        webPage.activity.runOnUiThread(new FinishTask(JsBridge.this));
    }

    @JavascriptInterface
    public String Js_call_Java_Get_AppId() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Get_AppId");
        return SdkUtils.getAppId(webPage.activity);
    }

    @JavascriptInterface
    public String Js_call_Java_Get_OauthId() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Get_OauthId");
        return SdkUtils.readMetaAppId(webPage.activity);
    }

    @JavascriptInterface
    public String Js_call_Java_Get_OauthScope() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Get_OauthScope");
        return SdkUtils.readMetaAppScope(webPage.activity);
    }

    @JavascriptInterface
    public String Js_call_Java_Get_Access_Token() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Get_Access_Token");
        // Returns null for a page of any other origin loaded in the same WebView, so that page
        // cannot read the stored token.
        if (!isSdkPage()) {
            return null;
        }
        return PrefsHelper.getString(webPage.activity, "access_token", null);
    }

    @JavascriptInterface
    public String Js_call_Java_Get_Sdk_Version() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Get_Sdk_Version");
        return DouyuGameSdk.getSDKVersion();
    }

    @JavascriptInterface
    public int Js_call_Java_Get_Sdk_Version_Code() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Get_Sdk_Version_Code");
        // A fixed integer, independent of the version string from getSDKVersion.
        return 313;
    }

    @JavascriptInterface
    public String Js_call_Java_Get_App_Version() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Get_App_Version");
        return SdkUtils.getAppVersionName(webPage.activity);
    }

    @JavascriptInterface
    public String Js_call_Java_Get_Imei() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Get_Imei");
        if (!isSdkPage()) {
            return null;
        }
        return SdkUtils.getDeviceImei(webPage.activity);
    }

    @JavascriptInterface
    public String Js_call_Java_Get_Mac() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Get_Mac");
        if (!isSdkPage()) {
            return null;
        }
        return SdkUtils.getWifiMacAddress(webPage.activity);
    }

    @JavascriptInterface
    public String Js_call_Java_Sign(String params) {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Sign");
        // Delegates to BaseWebPage.convertJsonParams and returns its string as is.
        return BaseWebPage.convertJsonParams(params);
    }

    @JavascriptInterface
    public void Js_call_Java_Pay_Sumit(String honeybeeLink, int pageType) {
        SdkUtils.logError(BaseWebPage.tag, "Js_call_Java_Pay_Sumit pt:" + pageType);
        // The link and page type reach PayLauncher unchanged through PaySubmitTask.
        webPage.activity.runOnUiThread(new PaySubmitTask(JsBridge.this, honeybeeLink, pageType));
    }

    @JavascriptInterface
    public boolean Js_call_Java_Check_Weixin() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Check_Weixin");
        // Checks one fixed package name through SdkUtils.isAppInstalled.
        return SdkUtils.isAppInstalled(webPage.activity, "com.tencent.mm", 0);
    }

    @JavascriptInterface
    public void Js_call_Java_Title(String title) {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Title");
        webPage.activity.runOnUiThread(new SetTitleTask(JsBridge.this, title));
    }

    @JavascriptInterface
    public void Js_call_Java_Save_LoginMode(int loginMode) {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Save_LoginMode");
        Context context = webPage.activity;
        if (context != null) {
            // Writes directly into the douyusdk preferences. apply() commits asynchronously, and a
            // null activity skips the write.
            context.getSharedPreferences("douyusdk", Context.MODE_PRIVATE).edit().putInt("auto_login_flag", loginMode).apply();
        }
    }

    @JavascriptInterface
    public int Js_call_Java_Get_LoginMode() {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java__Get_LoginMode");
        // Reads the same auto_login_flag key through PrefsHelper.
        return PrefsHelper.getInt(webPage.activity, "auto_login_flag");
    }

    @JavascriptInterface
    public void Js_call_Java_Update_TitleView(int hide) {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Hide_TitleView");
        // An argument of 1 hides the title view and any other value shows it. The outer close
        // button call below follows the same rule.
        webPage.activity.runOnUiThread(new SetTitleVisibleTask(JsBridge.this, hide));
    }

    @JavascriptInterface
    public void Js_call_Java_Update_OuterCloseBtn(int hide) {
        SdkUtils.logDebug(BaseWebPage.tag, "Js_call_Java_Hide_OuterCloseBtn");
        webPage.activity.runOnUiThread(new SetOuterCloseBtnTask(JsBridge.this, hide));
    }

    // 登录凭证和设备标识只给SDK服务器上的页面
    private boolean isSdkPage() {
        // webPage.url is null until the first onPageStarted, so sameOrigin returns false and the
        // guarded getters return null until then.
        return WebClient.sameOrigin(webPage.url, APIConfig.apiHost);
    }
}
