/*
 * Runs the login flow in a short-lived activity. It obtains storage permission, issues the SDK
 * config and update requests together, then logs in by a saved access token, by a code read from
 * an external info file, or through a login page or app authorization. Callback objects in this
 * package hold the activity and call its package-private methods, sharing fields such as
 * accessToken, nickname and sdkConfig. Results reach the game through CallbackDispatcher, mostly
 * via finishLogin or finishWithError, both of which finish the activity.
 */
package com.evmeto.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.evmeto.gamesdk.bean.LoginBean;
import com.evmeto.gamesdk.bean.SdkConfigBean;
import com.evmeto.gamesdk.download.DownloadManager;
import com.evmeto.gamesdk.h5.page.BindMobileActivity;
import com.evmeto.gamesdk.h5.page.BindPage;
import com.evmeto.gamesdk.http.ApiClient;
import com.evmeto.gamesdk.ui.CallbackDispatcher;
import com.evmeto.gamesdk.ui.FileUtils;
import com.evmeto.gamesdk.ui.GameUiManager;
import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.FloatHintManager;
import com.evmeto.gamesdk.view.NoticeDialog;
import com.evmeto.gamesdk.view.floatview.FloatViewManager;
import com.evmeto.socialize.DYShareAPI;

import java.io.File;

/**
 * 1.获取配置信息和渠道信息，如果有渠道信息，用渠道信息login
 * 2.如果没有渠道信息或者login失败，login_by_token
 */
public class AuthProxyActivity extends Activity {

    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static final String TAG = AuthProxyActivity.class.getSimpleName();

    private WeakHandler handler;
    private ProgressDialog progressDialog;
    NoticeDialog noticeDialog;

    /**
     * Both flags are reset in initAuth, and both must be true before readApkInfoIfReady starts
     * ApkInfoReader on a new thread.
     */
    boolean configReady, updateCheckPassed;
    private int retryDelay = 1000;
    String nickname = "";

    /**
     * When true, saved credentials are not loaded, and outcomes go out through the SDK error
     * channel instead of the login callbacks.
     */
    private boolean switchAccount = false;
    String accessToken = null;
    private String openId = null;
    SdkConfigBean sdkConfig;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from any context, including a non-activity one.
     */
    public static void startAuthProxy(Context context, boolean switchAccount) {
        SdkUtils.logDebug(TAG, "starAuthProxyActivity switchAccount:" + switchAccount);
        Intent intent = new Intent(context, AuthProxyActivity.class);
        intent.putExtra(BindMobileActivity.accountAction, switchAccount);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before API 23, storage permissions are granted at install, so auth starts at once.
        // Otherwise a missing write permission defers initAuth to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                } else {
                    initAuth();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            initAuth();
        }

    }

    private void initAuth() {

        configReady = false;
        updateCheckPassed = false;

        DownloadManager.init(this);
        SdkUtils.logDebug(TAG, "onCreate");
        if (getIntent() != null) {
            switchAccount = getIntent().getBooleanExtra(BindMobileActivity.accountAction, false);
        }
        // When switching accounts, accessToken and openId stay null, so a later
        // requestLoginByToken goes straight to the login page.
        if (!switchAccount) {
            accessToken = PrefsHelper.getString(this, "access_token", null);
            openId = PrefsHelper.getString(this, "openid", null);
        }
        // The handler is created only here. Code that posts to it checks for null, which covers
        // the denied-permission path where initAuth never runs and the time after onDestroy.
        handler = new WeakHandler(this);
        SdkUtils.clearLoginState(this);
        showLoadingDialog();

        SdkUtils.logDebug(TAG, "requestSdkConfig");
        ApiClient.getInstance().getSdkConfig(this, new SdkConfigCallback(this));

        ApiClient.getInstance().getAppUpdateInfo(this, new VerifyCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        DownloadManager.release();
        if (handler != null) {
            handler.removeMessages(100);
            handler = null;
        }
        // The dismiss listener is cleared first, so dismissing the dialog here does not call
        // finishLogin on a destroyed activity.
        if (noticeDialog != null) {
            noticeDialog.setOnDismissListener(null);
            noticeDialog.dismiss();
            noticeDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkUtils.logDebug(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // Request 301 on success asks for ID binding if the config requires verification and
        // ident_status is unset, otherwise it fetches the sid. Request 302 does the same with
        // mobile_status and mobile binding, gated by the same isVerifiedSwitch flag.
        if (requestCode == 301) {
            if (resultCode == Activity.RESULT_OK) {
                if (sdkConfig != null && sdkConfig.isVerifiedSwitch() && !PrefsHelper.getBoolean(this, "ident_status")) {
                    BindPage.startBindId(this, null);
                } else {
                    requestUserInfo();
                }
            } else {
                finishWithError(DouyuCallback.CODE_CANCEL, "授权登录取消");
            }
        } else if (requestCode == 302) {
            if (resultCode == Activity.RESULT_OK) {
                if (sdkConfig != null && sdkConfig.isVerifiedSwitch() && !PrefsHelper.getBoolean(this, "mobile_status")) {
                    BindPage.startBindMobile(this, null);
                } else {
                    requestUserInfo();
                }
            } else {
                finishWithError(DouyuCallback.CODE_CANCEL, "授权登录取消");
            }
        } else if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager.getInstance().sync();
                }
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("code"))) {
                    requestLoginByCode(data.getStringExtra("code"));
                } else {
                    finishWithError(DouyuCallback.CODE_SERVER_ERROR, "授权登录失败");
                }
            } else if (resultCode == BindMobileActivity.RESULT_APP_LOGIN) {
                boolean appInstalled = SdkUtils.isAppInstalled(this, "air.tv.douyu.android", 10249000);
                if (appInstalled) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(100, retryDelay);
                    }
                } else {
                    Toast.makeText(this, "请下载安装最新斗鱼客户端", Toast.LENGTH_LONG).show();
                    finishWithError(DouyuCallback.CODE_SERVER_ERROR, "授权登录失败");
                    SdkUtils.openBrowser(this);
                }
            } else {
                finishWithError(DouyuCallback.CODE_CANCEL, "授权登录取消");
            }
        } else {
            DYShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the path from the package name: com.example.game gives <external
     * storage>/hmcp-apkinfos/com.example.game.info. ApkInfoReader reads this file and
     * clearApkInfoAndLoginByToken deletes it.
     */
    final String getApkInfoPath() {
        String apkPackageName = getApplicationContext().getApplicationInfo().packageName;
        String fileName = apkPackageName + ".info";
        return Environment.getExternalStorageDirectory().getPath() + "/hmcp-apkinfos/" + fileName;
    }

    /**
     * Without both a token and an openId, the dialog closes and the login page opens. Otherwise
     * LoginInfoCallback checks the token. Its failure nulls accessToken and calls back here, so
     * the second pass always takes the page branch.
     */
    final void requestLoginByToken() {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
            dismissLoadingDialog();
            SdkUtils.logDebug(TAG, "requestH5Login");
            BindMobileActivity.startBindMobilePage(this, switchAccount);
        } else {
            SdkUtils.logDebug(TAG, "requestLoginInfoByToken openId:" + openId);
            ApiClient.getInstance().getLoginInfoByToken(this, accessToken, openId, new LoginInfoCallback(this));
        }
    }

    final void requestLoginByCode(String code) {
        SdkUtils.logDebug(TAG, "requestLoginInfo code:" + code);
        showLoadingDialog();
        ApiClient.getInstance().getLoginInfo(this, code, new CodeLoginCallback(this));
    }

    private void requestUserInfo() {
        ApiClient.getInstance().getSidInfo(this, new SidCallback(this));
    }

    /**
     * An empty sid is a server error. Otherwise the stored notice is shown only when its content
     * is non-empty, the handler exists, and the current time in epoch seconds lies strictly
     * between the stored start and end. With start 100, end 200 and now 150, the runnable is
     * posted after 500 ms. With the defaults 0 and 0, no time qualifies and login finishes at
     * once.
     */
    final void checkNoticeAndLogin(String sid) {
        if (TextUtils.isEmpty(sid)) {
            finishWithError(DouyuCallback.CODE_SERVER_ERROR, "sid为空");
        } else {
            String title = PrefsHelper.getString(this, "notice_title", "");
            String content = PrefsHelper.getString(this, "notice_content", "");
            String startTime = PrefsHelper.getString(this, "notice_starttime", "0");
            String endTime = PrefsHelper.getString(this, "notice_endtime", "0");
            long time = System.currentTimeMillis() / 1000;
            boolean inside = (time > Long.parseLong(startTime) && time < Long.parseLong(endTime));
            if (!TextUtils.isEmpty(content) && handler != null && inside) {
                handler.postDelayed(new AuthRunnable(this, sid, title, content), 500);
            } else {
                finishLogin(sid);
            }
        }
    }

    /**
     * Shows a nickname hint on the SDK's shared context; SwitchAccountListener reacts to its
     * dismissal. It then shows or hides the floating view per the config, sends the game-start
     * point, and reports the sid. When switching accounts the sid goes out as CODE_SWITCH_ACCOUNT
     * through the SDK error channel; otherwise it goes out as a login success.
     */
    final void finishLogin(String sid) {
        Context context = DouyuGameSdk.getInstance().getContext();
        if (context != null) {
            FloatHintManager hintManager = new FloatHintManager(context, nickname);
            hintManager.setDismissListener(new SwitchAccountListener(this, context));
            hintManager.show();
        }
        if (sdkConfig != null && sdkConfig.isBallSwitch() && !TextUtils.isEmpty(sdkConfig.getBallUrl())) {
            FloatViewManager.getInstance().show(sdkConfig.getBallUrl());
            GameUiManager.requestTaskFinNum(this);
        } else {
            FloatViewManager.getInstance().hide();
        }
        ApiClient.getInstance().sendGameStartPoint(this);
        dismissLoadingDialog();
        if (switchAccount) {
            CallbackDispatcher.notifySdkError(DouyuCallback.CODE_SWITCH_ACCOUNT, sid);
        } else {
            CallbackDispatcher.notifyLoginSuccess(new DouyuSdkParams().put("sid", sid));
        }
        finish();
    }

    final void showLoadingDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("授权中。。。");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    final void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Reports on the channel that matches the start mode: an SDK error with the floating view
     * hidden when switching accounts, a login error otherwise.
     */
    void finishWithError(String code, String msg) {
        SdkUtils.clearLoginState(this);
        dismissLoadingDialog();
        if (switchAccount) {
            SdkUtils.clearLoginState(this);
            FloatViewManager.getInstance().hide();
            CallbackDispatcher.notifySdkError(code, msg);
        } else {
            CallbackDispatcher.notifyLoginError(code, msg);
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request in onCreate. Only the first result, the read
        // permission, is checked. Denial reports CODE_CANCEL as a login error directly, since
        // initAuth never ran to read switchAccount.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //用户允许权限
            initAuth();

        } else {
            //用户拒绝了权限
            CallbackDispatcher.notifyLoginError(DouyuCallback.CODE_CANCEL, "未获得存储权限");
            finish();
        }
    }

    void readApkInfoIfReady() {
        if (configReady && updateCheckPassed) {
            new Thread(new ApkInfoReader(this)).start();
        }
    }

    /**
     * Unlike requestLoginByCode, this uses LoginCallback, whose failure deletes the info file and
     * falls back to token login.
     */
    void requestLoginByApkCode(String code) {
        SdkUtils.logDebug(TAG, "requestLoginInfo code:" + code);
        showLoadingDialog();
        ApiClient.getInstance().getLoginInfo(this, code, new LoginCallback(this));
    }

    void handleLoginResult(LoginBean result) {
        SdkUtils.saveLoginInfo(this, result.getAccessToken(), result.getOpenId());
        PrefsHelper.putBoolean(this, "mobile_status", result.isPhoneVerified());
        PrefsHelper.putBoolean(this, "ident_status", result.isIdentVerified());
        nickname = result.getNickname();
        if (sdkConfig != null && sdkConfig.isMobileSwitch() && !result.isPhoneVerified()) {
            BindPage.startBindMobile(this, null);
        } else if (sdkConfig != null && sdkConfig.isVerifiedSwitch() && !result.isIdentVerified()) {
            BindPage.startBindId(this, null);
        } else {
            checkNoticeAndLogin(result.getSid());
        }
    }

    /**
     * The file is deleted first, so a later readApkInfoIfReady finds no code and takes the token
     * path instead of retrying the same code.
     */
    void clearApkInfoAndLoginByToken() {
        File file = new File(getApkInfoPath());
        FileUtils.deleteRecursively(file);
        requestLoginByToken();
    }

    /**
     * The dialog is built once; later calls reuse it and ignore the new title and content. It is
     * not shown while the activity is finishing or destroyed, and its dismissal completes the
     * login with the sid.
     */
    void showNoticeDialog(String sid, String title, String content) {
        if (noticeDialog == null) {
            noticeDialog = new NoticeDialog(this, title, content);
            noticeDialog.setOnDismissListener(new DismissListener(this, sid));
        }
        if (!isDestroyed() && !isFinishing() && !noticeDialog.isShowing()) {
            noticeDialog.show();
        }
    }

    void requestAppLogin() {
        SdkUtils.logDebug(TAG, "requestAppLogin");
        DYShareAPI.get(this).doOAuthVerify(this, new OAuthListener(this));
    }
}
