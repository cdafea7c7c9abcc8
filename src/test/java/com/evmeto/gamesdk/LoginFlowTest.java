/*
 * Drives the login paths from DouyuGameSdk.login to the game's callback under Robolectric against
 * a local API server. These cover permission request and refusal, saved token, a code file on
 * external storage, the web page, the binding pages, and the external app. They also cover
 * cancelling, missing network or activity, and switching account. Each test launches the proxy
 * activity from the next started intent, plays the page's JavaScript calls and returns results to
 * the proxy. It then compares the recorded sid with the one the server gives for the token the SDK
 * saved.
 */
package com.evmeto.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.evmeto.gamesdk.h5.DouyuWebActivity;
import com.evmeto.gamesdk.http.APIConfig;
import com.evmeto.gamesdk.http.TestSupport;
import com.evmeto.gamesdk.ui.CallbackDispatcher;
import com.evmeto.gamesdk.view.floatview.FloatView;
import com.evmeto.gamesdk.view.floatview.FloatViewManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The login paths of issue 4 from DouyuGameSdk.login to the sid, against the stand-in game API server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Config with the ball, real-name and phone switches at "0", so the login ends right after the
     * page with no binding pages.
     */
    static final String SWITCHES_OFF = "{\"ballSwitch3\":\"0\",\"verifiedSwitch\":\"0\",\"mobileSwitch\":\"0\"}";

    /** Records the one answer the SDK gives to a callback. */
    static final class Recorder implements DouyuCallback {
        /**
         * Stays null until an answer arrives, which is what await polls; a success stores "0", an
         * error stores the SDK's error code.
         */
        String code;
        String msg;
        /**
         * Only the sid of a success is kept; a switch-account notice brings its new sid as the
         * message instead.
         */
        String sid;

        public void onSuccess(DouyuSdkParams result) {
            code = "0";
            sid = result.get("sid", null);
        }

        public void onError(String error, String message) {
            code = error;
            msg = message;
        }
    }

    Activity game;
    /**
     * Shared by startLogin and most tests; JUnit builds a new test instance per test, so each test
     * starts with an empty recorder.
     */
    Recorder result = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Each test starts the server and writes the update data; tests whose switches matter also
        // write config.json.
        TestSupport.startServer();
        TestSupport.writeData("update.json", "{\"beforeVerCode\":0}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain Activity plays the game, and the ball and welcome hint are added through its
        // window manager.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the static SDK callback and hides the float view so neither carries into the next
        // test.
        CallbackDispatcher.setSdkCallback(null);
        FloatViewManager.getInstance().hide();
    }

    @Test
    public void storagePermissionIsAskedAndOnceGrantedTheLoginGoesOn() throws Exception {
        // Only the write permission is denied, which is enough for the proxy to ask, with request
        // code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuthProxyActivity auth = startLogin();
        assertEquals(1, shadowOf(auth).getLastRequestedPermission().requestCode);
        // the system's permission request, not the login page
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, TestSupport.nextStarted().getAction());
        // Nothing else was started, so the login page waits for the permission.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants first, then delivers the result as the system would after its dialog, so the
        // proxy goes on to open the page.
        auth.onRequestPermissionsResult(1, shadowOf(auth).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        loginOnPage(auth, "xiaoming");
        assertEquals(savedSid(), result.sid);

        // a refused permission ends the login as cancelled
        Recorder refused = new Recorder();
        // A second login on the same game; the denial is set before its proxy launches, so that
        // proxy asks again.
        DouyuGameSdk.getInstance().login(game, refused);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuthProxyActivity second = TestSupport.launch(AuthProxyActivity.class, TestSupport.nextStarted());
        second.onRequestPermissionsResult(1, shadowOf(second).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Denied results finish the proxy and end the login with CODE_CANCEL.
        assertTrue(second.isFinishing());
        assertEquals(DouyuCallback.CODE_CANCEL, refused.code);
    }

    @Test
    public void savedTokenLogsInWithoutThePageAndTheConfigShowsTheBall() throws Exception {
        // Turns the ball on with its url, to see the ball after a token login.
        TestSupport.writeData("config.json", "{\"ballSwitch3\":\"1\",\"ballUrl3\":\"https://example.com/ball\"}");
        // Gets a real token from the server by code login and saves it where the SDK reads it, as
        // an earlier login would.
        JSONObject login = TestSupport.call("/api/login/code?app_id=dy10001&code=" + TestSupport.loginCode("xiaoming"));
        prefs().edit().putString("access_token", login.getString("accessToken"))
                .putString("openid", login.getString("openid")).commit();

        AuthProxyActivity auth = startLogin();
        // Waits by settling until the recorder has an answer.
        await(result);

        assertEquals("0", result.code);
        assertEquals(savedSid(), result.sid);
        // No page was started, so the saved token alone logged in.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(auth.isFinishing());
        boolean ball = false;
        // Looks for a FloatView among all views added to the game's window manager.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            ball |= view instanceof FloatView;
        }
        assertTrue(ball);
    }

    @Test
    public void refusedSavedTokenOpensTheLoginPage() throws Exception {
        // Values the server does not know, so the token login is refused and the page opens
        // instead.
        prefs().edit().putString("access_token", "made-up-token").putString("openid", "made-up-openid").commit();

        AuthProxyActivity auth = startLogin();
        loginOnPage(auth, "xiaoming");

        assertEquals("0", result.code);
        assertEquals(savedSid(), result.sid);
    }

    @Test
    public void codeFileLogsInByItsCodeAndABadCodeFallsBackToTheToken() throws Exception {
        // The code file is JSON with a code field at hmcp-apkinfos/<package>.info on external
        // storage; the proxy finds it and logs in by that code without the page.
        File info = writeApkInfo(TestSupport.loginCode("xiaoming"));
        AuthProxyActivity auth = startLogin();
        // The file is read on a thread of its own, so the answer needs repeated settling.
        await(result);
        assertEquals("0", result.code);
        assertEquals(savedSid(), result.sid);
        // The proxy reports the path it read, matching the written file.
        assertEquals(info.getPath(), auth.getApkInfoPath());

        // a used code: the file goes and the token saved by the first login logs in
        writeApkInfo("used-or-unknown");
        // The file was just overwritten with a code the server refuses.
        Recorder second = new Recorder();
        DouyuGameSdk.getInstance().login(game, second);
        TestSupport.launch(AuthProxyActivity.class, TestSupport.nextStarted());
        await(second);
        assertEquals("0", second.code);
        // The same sid shows that the token saved by the first login logged the same player in
        // after the bad code, and the file was deleted.
        assertEquals(result.sid, second.sid);
        assertFalse(info.exists());
    }

    @Test
    public void bindPagesOpenForPhoneThenRealNameThenTheSid() throws Exception {
        // Phone and real-name switches on, so both binding pages follow the login page.
        TestSupport.writeData("config.json", "{\"verifiedSwitch\":\"1\",\"mobileSwitch\":\"1\"}");
        AuthProxyActivity auth = startLogin();
        loginOnPage(auth, "xiaohong");

        // The phone page opens first, after the login page's result reached the proxy.
        Intent phoneIntent = TestSupport.nextStarted();
        DouyuWebActivity phone = TestSupport.launch(DouyuWebActivity.class, phoneIntent);
        assertNotNull(TestSupport.findText(phone.getWindow().getDecorView(), "绑定手机号"));
        WebView web = TestSupport.find(phone.getWindow().getDecorView(), WebView.class);
        // Starts the page load as the WebView would, before the bridge is asked for the token.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // The bridge gives the page the token the SDK saved.
        assertEquals(prefs().getString("access_token", null), TestSupport.js(phone, "Js_call_Java_Get_Access_Token"));
        TestSupport.js(phone, "Js_call_Java_finish", true);
        TestSupport.returnResult(auth, phoneIntent, phone);

        Intent identIntent = TestSupport.nextStarted();
        DouyuWebActivity ident = TestSupport.launch(DouyuWebActivity.class, identIntent);
        assertNotNull(TestSupport.findText(ident.getWindow().getDecorView(), "实名认证"));
        // No answer yet, because the login waits for the real-name page to close.
        assertNull(result.code);
        TestSupport.js(ident, "Js_call_Java_finish", true);
        TestSupport.returnResult(auth, identIntent, ident);
        await(result);

        assertEquals("0", result.code);
        assertEquals(savedSid(), result.sid);
    }

    @Test
    public void appLoginOpensTheVideoAppAfterASecondAndLogsInByItsCode() throws Exception {
        // Installs the app with a version code and an activity that answers the OAUTH action, so
        // the SDK can find and start it.
        PackageInfo app = new PackageInfo();
        app.packageName = "air.tv.douyu.android";
        app.versionCode = 10249000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ComponentName signIn = new ComponentName(app.packageName, "air.tv.douyu.android.OAuthActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(signIn);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(signIn, new IntentFilter("com.evmeto.socialize.action.OAUTH"));

        AuthProxyActivity auth = startLogin();
        Intent pageIntent = TestSupport.nextStarted();
        DouyuWebActivity page = TestSupport.launch(DouyuWebActivity.class, pageIntent);
        TestSupport.js(page, "Js_call_Java_App_Login");
        TestSupport.returnResult(auth, pageIntent, page);
        // The app starts after one second: nothing is started at 999 ms, and the intent is started
        // at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        Intent appIntent = TestSupport.nextStarted();
        assertEquals("com.evmeto.socialize.action.OAUTH", appIntent.getAction());
        assertEquals(app.packageName, appIntent.getPackage());
        // The app answers with a login code in the "code" extra, just as the page does.
        shadowOf(auth).receiveResult(appIntent, Activity.RESULT_OK,
                new Intent().putExtra("code", TestSupport.loginCode("xiaoming")));
        // Waits by settling until the login finishes with that code.
        await(result);

        assertEquals("0", result.code);
        assertEquals(savedSid(), result.sid);
    }

    @Test
    public void appLoginWithoutTheAppEndsWithAToastAndServerError() throws Exception {
        // Without the app installed, app login shows a toast, ends with CODE_SERVER_ERROR and
        // finishes the proxy.
        AuthProxyActivity auth = startLogin();
        Intent pageIntent = TestSupport.nextStarted();
        DouyuWebActivity page = TestSupport.launch(DouyuWebActivity.class, pageIntent);
        TestSupport.js(page, "Js_call_Java_App_Login");
        TestSupport.returnResult(auth, pageIntent, page);

        assertEquals("请下载安装最新斗鱼客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(DouyuCallback.CODE_SERVER_ERROR, result.code);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void closingTheLoginPageCancels() throws Exception {
        AuthProxyActivity auth = startLogin();
        Intent pageIntent = TestSupport.nextStarted();
        DouyuWebActivity page = TestSupport.launch(DouyuWebActivity.class, pageIntent);
        // The first shown button on the page closes it without a result code, which the proxy
        // turns into a cancel.
        shownButton(page.getWindow().getDecorView()).performClick();
        assertTrue(page.isFinishing());
        TestSupport.returnResult(auth, pageIntent, page);

        assertEquals(DouyuCallback.CODE_CANCEL, result.code);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void loginPageBridgeReloadsTheStartUrlAndTellsAFailedScreenshot() throws Exception {
        startLogin();
        DouyuWebActivity page = TestSupport.launch(DouyuWebActivity.class, TestSupport.nextStarted());
        WebView web = TestSupport.find(page.getWindow().getDecorView(), WebView.class);
        String startUrl = shadowOf(web).getLastLoadedUrl();
        // The start url is the authorize path with oauth2id set to the app id, followed by more
        // params.
        assertTrue(startUrl, startUrl.startsWith(APIConfig.apiHost + "/v1/game/authorize?oauth2id=dy10001&"));
        // Loads another url first, so the reload is seen going back to the start url.
        web.loadUrl("about:blank");
        TestSupport.js(page, "Js_call_Java_Reload");
        assertEquals(startUrl, shadowOf(web).getLastLoadedUrl());

        // the page's content has no height here, so no picture can be taken
        TestSupport.js(page, "Js_call_Java_Save_Screenshot");
        assertEquals("截图保存失败，请重试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkOrNoActivityEndsAtOnce() {
        // Marks both mobile and wifi disconnected; login then answers CODE_NET_ERROR at once
        // without starting the proxy.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    false, NetworkInfo.State.DISCONNECTED));
        }
        DouyuGameSdk.getInstance().login(game, result);
        assertEquals(DouyuCallback.CODE_NET_ERROR, result.code);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Recorder noActivity = new Recorder();
        // A null activity is answered with CODE_DEV_ERROR.
        DouyuGameSdk.getInstance().login(null, noActivity);
        assertEquals(DouyuCallback.CODE_DEV_ERROR, noActivity.code);
    }

    @Test
    public void switchAccountFromTheWelcomeHintEndsWithTheNewSid() throws Exception {
        TestSupport.writeData("config.json", SWITCHES_OFF);
        Recorder sdk = new Recorder();
        // The SDK-wide callback receives the switch-account notice, apart from the login callback.
        DouyuGameSdk.getInstance().setSdkCallback(sdk);
        loginOnPage(startLogin(), "xiaoming");
        String firstSid = result.sid;
        View hint = null;
        // Finds the welcome hint among the window's views by its text.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (TestSupport.findText(view, "欢迎回来小明") != null) {
                hint = view;
            }
        }
        assertNotNull(hint);

        TestSupport.click(hint, "切换账号");
        Intent switchIntent = TestSupport.nextStarted();
        // The switch intent carries the switchAccount extra set to true.
        assertTrue(switchIntent.getBooleanExtra("switchAccount", false));
        loginOnPage(TestSupport.launch(AuthProxyActivity.class, switchIntent), "xiaohong");

        // The notice brings the new player's sid as its message, while the first login's callback
        // keeps the first sid.
        assertEquals(DouyuCallback.CODE_SWITCH_ACCOUNT, sdk.code);
        assertEquals(savedSid(), sdk.msg);
        assertFalse(firstSid.equals(sdk.msg));
        assertEquals(firstSid, result.sid);
    }

    AuthProxyActivity startLogin() {
        // Calls login, then launches the proxy from the intent it started, so later nextStarted
        // calls see what the proxy itself starts.
        DouyuGameSdk.getInstance().login(game, result);
        return TestSupport.launch(AuthProxyActivity.class, TestSupport.nextStarted());
    }

    /** The login page opens; the player picks a player there and its code comes back to AuthProxyActivity. */
    private static void loginOnPage(AuthProxyActivity auth, String player) throws Exception {
        // Assumes the next started activity is the login page.
        Intent pageIntent = TestSupport.nextStarted();
        DouyuWebActivity page = TestSupport.launch(DouyuWebActivity.class, pageIntent);
        TestSupport.js(page, "Js_call_Java_Login_Success", TestSupport.loginCode(player));
        TestSupport.returnResult(auth, pageIntent, page);
        TestSupport.settle();
    }

    /** Settles until the callback got its answer (the code file is read on a thread of its own). */
    private static void await(Recorder recorder) {
        // Settles at most 200 times and returns without failing if no answer came, leaving that to
        // the caller's asserts.
        for (int i = 0; i < 200 && recorder.code == null; i++) {
            TestSupport.settle();
        }
    }

    private static SharedPreferences prefs() {
        // The SDK's preference file, where the token and openid are saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("douyusdk", 0);
    }

    /** The server's sid for the login the SDK saved. */
    private static String savedSid() throws Exception {
        // Asks the server for the sid with the currently saved token and openid, so it follows
        // whichever login was saved last.
        return TestSupport.call("/api/user/sid?app_id=dy10001&access_token=" + prefs().getString("access_token", "")
                + "&openid=" + prefs().getString("openid", "")).getString("sid");
    }

    private static File writeApkInfo(String code) throws Exception {
        File file = new File(android.os.Environment.getExternalStorageDirectory(),
                "hmcp-apkinfos/" + RuntimeEnvironment.getApplication().getPackageName() + ".info");
        // Creates the hmcp-apkinfos directory if needed; the file is written as UTF-8 JSON with
        // one code field and replaces any earlier one.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new JSONObject().put("code", code).toString().getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Depth-first search for the first Button that is shown, checking the view itself before its
     * children; returns null if none.
     */
    private static Button shownButton(View root) {
        if (root instanceof Button && root.isShown()) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = shownButton(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
