/*
 * Serves as the public entry point, held as a lazily created singleton. login, pay and
 * setSdkCallback register the game's callback with CallbackDispatcher, then validate inputs before
 * handing off to the auth activity, the pay page or GameUiManager. mContext holds the last context
 * passed to login, getSplashBitmap, showExitDialog or checkSdkValid; other classes read it through
 * getContext. pay depends on it, so pay reports "not logged in" until one of these has run.
 */
package com.evmeto.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmeto.gamesdk.h5.page.PayPage;
import com.evmeto.gamesdk.ui.BuildEnvironment;
import com.evmeto.gamesdk.ui.CallbackDispatcher;
import com.evmeto.gamesdk.ui.GameUiManager;
import com.evmeto.gamesdk.ui.OrderSigner;
import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkResourceChecker;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.floatview.FloatViewManager;

public class DouyuGameSdk {

    private static final String TAG = DouyuGameSdk.class.getSimpleName();
    public static boolean DEBUG = false;

    private static DouyuGameSdk instance;

    private Context mContext;
    private GameUiManager mPosConfManager;
    private boolean isGamePortrait = true;


    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * from both creating it.
     */
    public static DouyuGameSdk getInstance() {
        if (instance == null) {
            synchronized (DouyuGameSdk.class) {
                if (instance == null) {
                    instance = new DouyuGameSdk();
                }
            }
        }
        return instance;
    }

    public static void debugMode(boolean debugFlag) {
        DEBUG = debugFlag;
    }

    private DouyuGameSdk() {
        mPosConfManager = new GameUiManager();
    }

    /**
     * 登录
     */
    public void login(Activity activity, DouyuCallback listener) {
        SdkUtils.logDebug(TAG, "login");

        // The callback is registered before the null check, so a null listener still replaces any
        // earlier one. Every later error in this method reaches the registered listener through
        // notifyLoginError.
        CallbackDispatcher.setLoginCallback(listener);
        if (listener == null) {
            SdkUtils.logError(TAG, "login error, callback is null");
            return;
        }
        if (activity == null) {
            CallbackDispatcher.notifyLoginError(DouyuCallback.CODE_DEV_ERROR, "activity为空");
            return;
        }

        if (!SdkUtils.isNetworkConnected(activity)) {
            CallbackDispatcher.notifyLoginError(DouyuCallback.CODE_NET_ERROR, "网络未连接");
            return;
        }
        // Orientation is captured at login and exposed through isGamePortrait. The activity then
        // becomes the shared context that pay and finishLogin read.
        isGamePortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        FloatViewManager.getInstance().init(activity);
        mContext = activity;
        AuthProxyActivity.startAuthProxy(mContext, false);
    }

    /**
     * 支付请求
     */
    public void pay(DouyuSdkParams orderParams, DouyuCallback listener) {
        SdkUtils.logDebug(TAG, "pay params:" + orderParams);
        CallbackDispatcher.setPayCallback(listener);

        if (listener == null) {
            SdkUtils.logError(TAG, "pay error, callback is null");
            return;
        }

        // Logged in here means a shared context exists and both access_token and openid are saved.
        // Checks run in the order login, network, order, so a null order is reported only after
        // the first two pass.
        if (mContext == null
                || TextUtils.isEmpty(PrefsHelper.getString(mContext, "access_token", null))
                || TextUtils.isEmpty(PrefsHelper.getString(mContext, "openid", null))) {
            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_NEED_LOGIN_ERROR, "没有登录");
            return;
        }
        if (!SdkUtils.isNetworkConnected(mContext)) {
            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_NET_ERROR, "网络未连接");
            return;
        }
        if (orderParams == null) {
            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_DEV_ERROR, "支付订单为空");
            return;
        }
        PayPage.start(mContext, orderParams);
    }

    /**
     * 获得SplashBitmap
     */
    public Bitmap getSplashBitmap(Context context, boolean portrait) {
        SdkUtils.logDebug(TAG, "getSplashBitmap");
        if (context == null) {
            SdkUtils.logError(TAG, "getSplashBitmap error, context is null");
            return null;
        }
        mContext = context;
        // The bitmap is loaded first and returned as is; the three position requests are started
        // after it.
        Bitmap splash = GameUiManager.loadSplashBitmap(context, portrait);
        mPosConfManager.requestSplash(context);
        mPosConfManager.requestExitPos(context);
        mPosConfManager.requestNoticePos(context);
        return splash;
    }

    /**
     * 弹出退出框
     */
    public void showExitDialog(Activity activity, DouyuCallback listener) {
        SdkUtils.logDebug(TAG, "showExitDialog");
        if (activity == null) {
            SdkUtils.logError(TAG, "showExitDialog error, context is null");
            return;
        }
        mContext = activity;
        mPosConfManager.showExitDialog(activity, listener);
    }

    /**
     * SdkCallback回调
     */
    public void setSdkCallback(DouyuCallback listener) {
        SdkUtils.logDebug(TAG, "setSdkCallback");
        CallbackDispatcher.setSdkCallback(listener);
    }

    /**
     * sdk资源检测
     */
    public String checkSdkValid(Activity activity) {
        // This also sets the shared context, which satisfies pay's context check.
        mContext = activity;
        BuildEnvironment.init();
        return SdkResourceChecker.checkSdkValid(activity);
    }

    /**
     * 支付验签
     */
    public static String checkPaySignValid(String params) {
        return OrderSigner.signOrderParams(params);
    }

    /**
     * 获得SDK版本号
     */
    public static String getSDKVersion() {
        return "3.1.3";
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isGamePortrait() {
        return isGamePortrait;
    }

}
