/*
 * Hosts a full-screen WebView whose content and behaviour come from a BaseWebPage subclass named
 * in the launching Intent. The static starters put the page class and a DouyuSdkParams into the
 * Intent as serializable extras. onCreate builds the page through its no-argument constructor and
 * binds it to a new WebLayout. It then configures the WebView, installs the page's JS bridge and
 * clients, and loads the page's start URL. Later lifecycle calls are passed to the page: activity
 * results are forwarded, onDestroy unbinds it and destroys the WebView, and the back key does
 * nothing.
 */
package com.evmeto.gamesdk.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evmeto.gamesdk.DouyuSdkParams;
import com.evmeto.gamesdk.h5.page.BaseWebPage;
import com.evmeto.gamesdk.h5.util.KeyboardResizer;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.h5.WebLayout;

import java.io.Serializable;

/**
 * Web容器类
 */
public class DouyuWebActivity extends Activity {

    private static final String TAG = DouyuWebActivity.class.getSimpleName();

    private BaseWebPage pageProxy;

    private WebLayout webLayout;

    /**
     * 直接启动web活动
     */
    public static void startWebPage(Context context, Class<? extends BaseWebPage> page, DouyuSdkParams params) {
        SdkUtils.logDebug(TAG, "startWebActivity pageProxy:" + page);
        // The new-task flag is set because a plain Context, such as an application context, cannot
        // start an activity without it.
        Intent intent = buildIntent(context, page, params, true);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 带回调启动web活动
     */
    public static void startWebPageForResult(Activity activity, Class<? extends BaseWebPage> page,
                                             DouyuSdkParams params, int requestCode) {
        SdkUtils.logDebug(TAG, "startWebActivityForResult pageProxy:" + page);
        // The new-task flag is left off here so that the result returns to the calling activity
        // under the given request code.
        Intent intent = buildIntent(activity, page, params, false);
        if (intent != null)
            activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 构建intent
     */
    private static Intent buildIntent(Context context, Class<? extends BaseWebPage> page, DouyuSdkParams params, boolean newTask) {
        // A null context yields a null Intent, and both starters then silently do nothing.
        if (context == null)
            return null;
        Intent intent = new Intent(context, DouyuWebActivity.class);
        // A Class object is Serializable, so the page type travels as an extra, and onCreate reads
        // it back under the same key.
        intent.putExtra("page", page);
        intent.putExtra("params", params);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Serializable pageSerializable = null;
        if (getIntent() != null) {
            pageSerializable = getIntent().getSerializableExtra("page");
        }
        // The page class needs a public no-argument constructor; any failure, or a class that is
        // not a BaseWebPage, leaves pageProxy null and the activity finishes.
        if (pageSerializable != null && pageSerializable instanceof Class) {
            Class<?> clazz = (Class<?>) pageSerializable;
            try {
                Object instance = clazz.newInstance();
                if (instance != null && instance instanceof BaseWebPage) {
                    pageProxy = (BaseWebPage) instance;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pageProxy != null) {
            DouyuSdkParams params = null;
            Serializable paramsSerializable = null;
            if (getIntent() != null) {
                paramsSerializable = getIntent().getSerializableExtra("params");
            }
            // Missing or wrongly typed params fall back to a default DouyuSdkParams, so bind never
            // receives null.
            if (paramsSerializable != null && paramsSerializable instanceof DouyuSdkParams) {
                params = (DouyuSdkParams) paramsSerializable;
            } else {
                params = new DouyuSdkParams();
            }
            webLayout = new WebLayout(this);
            // When bind returns false, the page is dropped, and the activity closes right after
            // super.onCreate.
            if (!pageProxy.bind(this, webLayout, params)) {
                pageProxy = null;
            }
        }
        // super.onCreate runs on both paths, so it has already been called when finish() is used
        // for a page that failed to load.
        super.onCreate(savedInstanceState);
        if (pageProxy == null) {
            finish();
            return;
        }
        setContentView(webLayout);
        KeyboardResizer.attach(this);
        WebSettings webSettings = webLayout.getWebView().getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Pages are always fetched from the network, not from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        // The mixed-content and media-gesture settings only exist from the API levels checked, so
        // older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // The bridge is exposed to page scripts as the object "dysdk". It and both clients are
        // installed before loadStartUrl, so they are in place when the first page loads.
        webLayout.getWebView().addJavascriptInterface(pageProxy.createJsBridge(), "dysdk");
        webLayout.getWebView().setWebViewClient(pageProxy.createWebViewClient());
        webLayout.getWebView().setWebChromeClient(pageProxy.createChromeClient());
        pageProxy.loadStartUrl();
    }

    @Override
    protected void onDestroy() {
        try {
            WebView view = webLayout.getWebView();
            // Child views are removed so the WebView is detached from the layout before it is
            // destroyed.
            webLayout.removeAllViews();
            if (view != null)
                view.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pageProxy != null) {
            // unbind gives the page the chance to release whatever bind took; the field is cleared
            // afterwards so later callbacks are ignored.
            pageProxy.unbind();
        }
        pageProxy = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageProxy != null) {
            // Results from activities started by this activity reach the bound page, for example
            // one launched by the page itself.
            pageProxy.onActivityResult(requestCode, resultCode, data);
        }
    }
}
