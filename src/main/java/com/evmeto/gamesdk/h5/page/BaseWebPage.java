/*
 * Abstract base for one page shown in a WebView inside a host activity. bind stores the activity,
 * layout and parameters and registers the page as the layout's click listener. It then sizes the
 * window from createWindowConfig and sets the title, theme and outer close button from overridable
 * hooks. After bind, loadStartUrl sends getStartUrl through loadUrl to the layout's WebView, and
 * the back, close and retry clicks step back in history, finish the activity or reload url.
 * Subclasses swap in their own JsBridge and WebClient through the factory methods, and unbind
 * clears the activity and layout, so calls that touch them must come between bind and unbind.
 */
package com.evmeto.gamesdk.h5.page;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.DouyuSdkParams;
import com.evmeto.gamesdk.http.ApiClient;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.DialogHelper;
import com.evmeto.gamesdk.view.DialogLayoutBuilder;
import com.evmeto.gamesdk.view.h5.WebClickListener;
import com.evmeto.gamesdk.view.h5.WebLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个WebView展示的页面抽象
 */
public abstract class BaseWebPage implements WebClickListener {

    /**
     * Log tag; the subclasses declare their own tag field, which hides this one.
     */
    static final String tag = BaseWebPage.class.getSimpleName();

    protected Activity activity;// 所在的宿主activity
    protected DouyuSdkParams params;// 页面启动参数
    protected WebLayout webLayout;

    /**
     * Target that onRetryClick reloads; volatile, so a write made on another thread is visible
     * when the retry click reads it.
     */
    volatile String url; // 用于记录当前正在加载的url

    /**
     * 初始化页面
     *
     * @param bindActivity 所在的宿主activity
     * @param bindLayout   作为容器的webLayout
     * @param bindParams   页面启动参数
     * @return 初始化是否成功
     */
    public boolean bind(Activity bindActivity, WebLayout bindLayout, DouyuSdkParams bindParams) {
        SdkUtils.logDebug(tag, "bind");

        // Any null argument returns false before a field is assigned, so a page that failed to
        // bind keeps its earlier references.
        if (bindActivity == null || bindLayout == null || bindParams == null) {
            SdkUtils.logError(tag, "bind activity, webLayout, douyuSdkParams is null");
            return false;
        }

        this.activity = bindActivity;
        this.webLayout = bindLayout;
        // Registering here routes the layout's back, close and retry clicks to this page's
        // handlers.
        this.webLayout.setOnWebClickListener(this);
        this.params = bindParams;

        // Called only after activity and params are assigned, because overrides such as BindPage's
        // read both.
        PageConfig config = createWindowConfig();
        // Portrait is only logged here; bind does not apply it to the window.
        boolean isPortrait = config.portrait;
        SdkUtils.logDebug(tag, "bind portrait:" + isPortrait);

        //宽高均为默认值时替换窗口背景
        if (config.width == PageConfig.UNSET && config.height == PageConfig.UNSET) {
            // The dark background applies only when both sizes are left UNSET; if either dimension
            // is set, the activity keeps its own background.
            this.activity.getWindow().setBackgroundDrawableResource(android.R.color.background_dark);
        }
        //设置窗口属性
        Window window = this.activity.getWindow();
        // Width, height and gravity are copied as they are, so UNSET and the PageConfig default
        // gravity go straight into the window attributes.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = config.width;
        lp.height = config.height;
        lp.gravity = config.gravity;
        window.setAttributes(lp);

        //是否要显示标题区
        if (isTitleVisible()) {
            this.webLayout.setTitleViewVisible(true);
            this.webLayout.setTitle(getTitle());// 初始化标题
        } else {
            this.webLayout.setTitleViewVisible(false);
        }

        //是否要显示进度
        if (isProgressVisible()) {
            // The theme is applied only when progress is visible, and the base hook returns false,
            // so pages that don't override isProgressVisible skip it.
            this.webLayout.applyTheme();
        }

        //是否要显示外置退出按钮
        this.webLayout.setOuterCloseBtnVisible(isOuterCloseVisible());

        return true;
    }

    /**
     * 解绑页面
     */
    public void unbind() {
        SdkUtils.logDebug(tag, "unbind");
        // params is kept; after this, loadUrl, onBackClick, onCloseClick and the dialog helpers
        // dereference null and throw.
        this.activity = null;
        this.webLayout = null;
    }

    /**
     * 根据当前页面参数,生成窗口属性
     *
     * @return 窗口属性, 不能为null
     */
    protected PageConfig createWindowConfig() {
        // Only portrait is set, from the SDK; width, height and gravity keep PageConfig's
        // defaults.
        PageConfig config = new PageConfig();
        config.portrait = DouyuGameSdk.getInstance().isGamePortrait();
        return config;
    }

    /**
     * @return 是否要显示标题区, 默认返回true
     */
    protected boolean isTitleVisible() {
        return true;
    }

    /**
     * 当isTitleVisible返回true时生效, 返回当前页标题
     *
     * @return 当前页标题, 默认返回通用标题
     */
    protected String getTitle() {
        return "星河乐园";
    }

    /**
     * @return 是否显示加载进度
     */
    protected boolean isProgressVisible() {
        return false;
    }

    /**
     * @return 是否要显示外置退出按钮
     */
    protected boolean isOuterCloseVisible() {
        return false;
    }

    /**
     * @return 首次加载的url
     */
    public abstract String getStartUrl();


    /**
     * 加载url
     *
     * @param loadUrl 要加载的url
     */
    public final void loadUrl(String loadUrl) {
        // javascript调用可能携带登录凭证, 不写入日志
        SdkUtils.logDebug(tag, "loadUrl url:"
                + (loadUrl != null && loadUrl.startsWith("javascript:") ? "javascript:..." : loadUrl));
        // A null argument is passed straight to the WebView; BindPage.getStartUrl returns null for
        // an unknown type.
        webLayout.getWebView().loadUrl(loadUrl);
    }

    /**
     * 加载起始url
     */
    public void loadStartUrl() {
        // PayPage overrides this to put a real-name check in front of the first load.
        loadUrl(getStartUrl());
    }

    /**
     * 拦截结果返回
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 默认返回上一页
     */
    @Override
    public final void onBackClick() {
        SdkUtils.logDebug(tag, "onBackClick");
        // With no history the click does nothing; it never closes the page.
        if (webLayout.getWebView().canGoBack()) {
            webLayout.getWebView().goBack();
        }
    }

    /**
     * 默认关闭当前页
     */
    @Override
    public void onCloseClick() {
        SdkUtils.logDebug(tag, "onCloseClick");
        // The overrides in BindPage and PayPage add an activity result or a pay callback around
        // this finish.
        activity.finish();
    }

    /**
     * 默认加载当前页
     */
    @Override
    public final void onRetryClick() {
        SdkUtils.logDebug(tag, "onReloadClick");
        // Reloads the url field, not the start url, and passes null if that field was never set.
        loadUrl(url);
    }

    /**
     * @return 自定义JS与Java交互逻辑的创建
     */
    public JsBridge createJsBridge() {
        return new JsBridge(this);
    }

    /**
     * @return 自定义WebViewClient的创建
     */
    public WebClient createWebViewClient() {
        return new WebClient(this);
    }

    /**
     * @return 自定义进度条的WebChromeClient
     */
    public final WebChromeClient createChromeClient() {
        return new ProgressChromeClient(this);
    }

    // -----------------分割线----------------
    //
    // 以下方法只存在个别子类实现, 其他页面不做任何处理
    //
    // ---------------------------------------

    /**
     * 在跳转第三方应用时回调
     */
    protected void onOpenUrl(String url) {
    }

    /**
     * 在页面url发生变化时回调, 用于提取token
     *
     * @param url 跳转url
     */
    protected void extractSdkToken(String url) {
    }

    /**
     * 将json串转换为map并生成签名
     *
     * @param json json数据
     * @return 由map生成的签名
     */
    static String convertJsonParams(String json) {
        // Null, empty or unparsable JSON all give the empty string; only a parse error prints a
        // stack trace.
        String result = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Map<String, String> map = new HashMap<String, String>();
                Iterator<String> iterator = jsonObject.keys();

                while (iterator.hasNext()) {
                    // Example: {"b":"x","a":1} gives the map a="1", b="x"; the keys come in
                    // JSONObject order and go into a HashMap, so buildSignature gets the entries
                    // in no set order.
                    String key = iterator.next();
                    // getString turns non-string values into their string form.
                    map.put(key, jsonObject.getString(key));
                }

                result = SdkUtils.buildSignature(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 发起校验请求, 结果由TokenRefreshCallback处理
    void verifyToken() {
        // Needs a bound activity; the callback holds this page so it can act on the result.
        ApiClient.getInstance().verifyToken(activity, new TokenRefreshCallback(this));
    }

    // 显示错误对话框, 点击退出后由ErrorDialogClickListener处理
    void showErrorDialog(String code, String message) {
        SdkUtils.logDebug(tag, "showErrorDialog msg:" + message);
        // The helper is handed to the listener so the 退出 click can dismiss this same dialog before
        // ExitTask runs.
        DialogHelper helper = new DialogHelper(activity);
        helper.showLayout(new DialogLayoutBuilder().setMessage(message, null)
                .setBottomButton("退出", new ErrorDialogClickListener(this, helper, code, message))
                .build(activity), Gravity.CENTER);
    }

}
