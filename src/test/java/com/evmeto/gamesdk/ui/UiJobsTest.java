/*
 * Starts the example GameActivity under Robolectric, against the local test server, and checks the
 * SDK's visible pieces: the splash bitmap and its file cache, the exit dialog and its offer
 * button, the float ball and the web page it opens, and the task and bubble dialogs. Each test
 * changes the server's answers with TestSupport.writeData, then drains the SDK's requests with
 * TestSupport.settle before asserting. Views are found by walking the view trees for a text or a
 * type. Started activities are read from Robolectric's shadows, and only TestSupport.launch
 * actually builds one. tearDown resets the float ball and live singletons, so no test inherits the
 * previous one's state.
 */
package com.evmeto.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.example.GameActivity;
import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.DouyuSdkParams;
import com.evmeto.gamesdk.h5.DouyuWebActivity;
import com.evmeto.gamesdk.h5.page.BindPage;
import com.evmeto.gamesdk.h5.page.DefaultWebActivity;
import com.evmeto.gamesdk.http.APIConfig;
import com.evmeto.gamesdk.http.TestSupport;
import com.evmeto.gamesdk.view.floatview.FloatView;
import com.evmeto.gamesdk.view.floatview.FloatViewManager;
import com.evmeto.livesdk.DouyuLiveSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Splash, exit dialog, the float ball and its page, task and bubble reminders, driven from the example game.
 */
@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Every UI test gets update data with beforeVerCode 0, replacing the value 2 that the
        // copied data holds and that ApiClientTest checks.
        TestSupport.writeData("update.json", "{\"beforeVerCode\":0}");
    }

    @After
    public void tearDown() {
        // The float ball manager and the live SDK are singletons that outlive a test, so the ball
        // is hidden and live stopped here.
        FloatViewManager.getInstance().hide();
        DouyuLiveSdk.getInstance().stopLive(null);
    }

    @Test
    public void splashComesFromTheCacheElseFromTheBundle() throws Exception {
        GameActivity game = startGame();
        // With no cached file, both bitmaps come from the bundled images. Their shape follows the
        // flag: portrait is taller than wide, landscape wider than tall.
        Bitmap port = DouyuGameSdk.getInstance().getSplashBitmap(game, true);
        Bitmap land = DouyuGameSdk.getInstance().getSplashBitmap(game, false);
        assertTrue(port.getHeight() > port.getWidth());
        assertTrue(land.getWidth() > land.getHeight());

        File cached = new File(game.getFilesDir(), "douyusdk/splash.jpg");
        cached.getParentFile().mkdirs();
        // A 7x5 JPEG placed at the SDK's cache path is returned for both flags, so the cache takes
        // priority over the bundle whatever the orientation.
        Files.write(cached.toPath(), image(7, 5, Bitmap.CompressFormat.JPEG));
        assertEquals(7, DouyuGameSdk.getInstance().getSplashBitmap(game, true).getWidth());
        assertEquals(5, DouyuGameSdk.getInstance().getSplashBitmap(game, false).getHeight());
    }

    @Test
    public void aNewSplashUrlReplacesTheCacheAndARemovedOneClearsIt() throws Exception {
        // serveImage returns a url on the test server. The requests started by startGame download
        // that image, cache it, and store its url under splash_url.
        String first = serveImage("splash1.png", 9, 4);
        TestSupport.writeData("pos/2.json", splashPos(first));
        GameActivity game = startGame();
        assertEquals(9, DouyuGameSdk.getInstance().getSplashBitmap(game, true).getWidth());
        assertEquals(first, PrefsHelper.getString(game, "splash_url", null));

        String second = serveImage("splash2.png", 6, 6);
        TestSupport.writeData("pos/2.json", splashPos(second));
        // The returned bitmap is ignored. This call starts a refresh in the background, and the
        // new 6x6 image is served only after settle.
        DouyuGameSdk.getInstance().getSplashBitmap(game, true);
        TestSupport.settle();
        assertEquals(6, DouyuGameSdk.getInstance().getSplashBitmap(game, true).getWidth());
        assertEquals(second, PrefsHelper.getString(game, "splash_url", null));

        // An empty splash url deletes the cache file and stores an empty splash_url, so the
        // bundled portrait image is shown again.
        TestSupport.writeData("pos/2.json", splashPos(""));
        DouyuGameSdk.getInstance().getSplashBitmap(game, true);
        TestSupport.settle();
        assertFalse(new File(game.getFilesDir(), "douyusdk/splash.jpg").exists());
        assertEquals("", PrefsHelper.getString(game, "splash_url", null));
        Bitmap bundled = DouyuGameSdk.getInstance().getSplashBitmap(game, true);
        assertTrue(bundled.getHeight() > bundled.getWidth());
    }

    @Test
    public void exitDialogCloseAndBackCancelAndExitTearsDown() throws Exception {
        GameActivity game = startGame();
        // The dialog content comes from the stock pos/4 data: the offer title, the message and the
        // button text.
        View dialog = openExitDialog(game);
        assertNotNull(TestSupport.findText(dialog, "再玩一会儿吧"));
        assertNotNull(TestSupport.findText(dialog, "今日签到奖励还没有领取，确定要离开吗？"));
        assertNotNull(TestSupport.findText(dialog, "去领取"));
        // Closing reports a cancelled exit with code -100. The game writes that result as text
        // into its own window, which is where the test looks for it.
        closeButton(dialog).performClick();
        TextView result = (TextView) TestSupport.findText(game.getWindow().getDecorView(), "退出失败，错误码：-100，信息：取消退出");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clearing the text means the next assertion can pass only if cancelling through the
        // dialog's return button writes the result again.
        result.setText("");
        TestSupport.click(openExitDialog(game), "回到游戏");
        assertNotNull(TestSupport.findText(game.getWindow().getDecorView(), "退出失败，错误码：-100，信息：取消退出"));

        // With the ball shown and live running, confirming the exit must remove the ball window,
        // clear liveAppId, report success and finish the activity.
        FloatViewManager.getInstance().init(game);
        FloatViewManager.getInstance().show("https://example.com/ball");
        DouyuLiveSdk.getInstance().startLive(game, "dy10001");
        // lastText is needed here because the exit text appears twice in the dialog, and the
        // button is the later match.
        lastText(openExitDialog(game), "退出游戏").performClick();
        assertNull(floatView(game));
        assertNull(DouyuLiveSdk.getInstance().liveAppId);
        assertNotNull(TestSupport.findText(game.getWindow().getDecorView(), "退出成功"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitOfferButtonRunsItsAction() throws Exception {
        // The offer uses action "1" and a served 9x4 image. After settle the image is shown at
        // that size, and the button starts live.
        TestSupport.writeData("pos/4.json", exitPos("1", "", serveImage("offer.png", 9, 4)));
        GameActivity game = startGame();
        View dialog = openExitDialog(game);
        TestSupport.settle();
        assertEquals(9, offerImage(dialog).getWidth());
        TestSupport.click(dialog, "去领取");
        assertLiveStarted();

        // Action "0" with a web target opens DefaultWebActivity on that url.
        reloadExitOffer(game, exitPos("0", "https://example.com/offer", ""));
        TestSupport.click(openExitDialog(game), "去领取");
        assertEquals("https://example.com/offer", defaultPageUrl(TestSupport.nextStarted()));

        // Action "8" with an app uri, and no matching package installed: the SDK shows a toast and
        // opens a web page instead.
        reloadExitOffer(game, exitPos("8", "douyuapp://room/1", ""));
        TestSupport.click(openExitDialog(game), "去领取");
        assertEquals("请下载安装最新斗鱼客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.nextStarted().getDataString().startsWith("https://www.gamecenter.example/"));

        // Once a package with this name and version is installed, the same click starts the app
        // uri itself.
        PackageInfo app = new PackageInfo();
        app.packageName = "air.tv.douyu.android";
        app.versionCode = 10249000;
        shadowOf(game.getPackageManager()).installPackage(app);
        TestSupport.click(openExitDialog(game), "去领取");
        assertEquals("douyuapp://room/1", TestSupport.nextStarted().getDataString());
    }

    @Test
    public void tapOnTheBallOpensItsPageWhoseBridgeStartsLiveAndOpensBind() throws Exception {
        GameActivity game = startGame();
        FloatViewManager.getInstance().init(game);
        FloatViewManager.getInstance().show("https://example.com/ball");
        FloatView ball = floatView(game);
        // A down and an up 50 ms apart at the same point make a tap rather than a drag, so the
        // ball opens its page.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent intent = TestSupport.nextStarted();
        assertEquals("https://example.com/ball", defaultPageUrl(intent));

        DouyuWebActivity page = TestSupport.launch(DouyuWebActivity.class, intent);
        // a page off the SDK's server gets neither the login nor the device's ids
        SdkUtils.saveLoginInfo(game, "token-1", "openid-1");
        // The shadow WebView loads nothing, so the page-start hook is called by hand. That call
        // tells the bridge which url is showing.
        WebView web = TestSupport.find(page.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.com/ball", null);
        assertNull(TestSupport.js(page, "Js_call_Java_Get_Access_Token"));
        assertNull(TestSupport.js(page, "Js_call_Java_Get_Imei"));
        TestSupport.js(page, "Js_call_Java_Start_Live");
        assertLiveStarted();
        // The bridge methods run as the page's script would call them. Valid_Bind starts BindPage
        // with source_mine in its params.
        assertEquals(Boolean.FALSE, TestSupport.js(page, "Js_call_Java_Check_Ident"));
        TestSupport.js(page, "Js_call_Java_Valid_Bind", 2);
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertEquals(BindPage.class, bind.getSerializableExtra("page"));
        assertEquals("source_mine", ((DouyuSdkParams) bind.getSerializableExtra("params")).get("source", null));
        // a finished binding reloads the ball's page
        web.loadUrl("about:blank");
        shadowOf(page).receiveResult(bind, Activity.RESULT_OK, null);
        assertEquals("https://example.com/ball", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void finishedTasksShowTheTaskDialogElseTheNextUnshownBubble() throws Exception {
        // Position 1 is given two bubbles, 101 and 102. The SDK records the ids it has shown under
        // expose_bubbles and picks the next unshown one.
        TestSupport.writeData("pos/1.json", "{\"posid\":\"1\",\"details\":[" + bubble("101", "新区开放") + ","
                + bubble("102", "限时活动") + "]}");
        GameActivity game = startGame();
        // For this first player the server data yields two unclaimed task rewards, so the task
        // dialog shows instead of a bubble. Its button opens the task entry url stored just
        // before.
        loginAs(game, "xiaohong");
        PrefsHelper.putString(game, "h5_task_entry", "https://example.com/tasks");
        GameUiManager.requestTaskFinNum(game);
        TestSupport.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(TestSupport.findText(dialog, "您有2个任务奖励未领取"));
        TestSupport.click(dialog, "立即领取");
        assertEquals("https://example.com/tasks", defaultPageUrl(TestSupport.nextStarted()));

        // For the second player the bubbles show one per request. After both have been shown, a
        // third request opens no new dialog, which assertSame checks.
        loginAs(game, "xiaoming");
        GameUiManager.requestTaskFinNum(game);
        TestSupport.settle();
        assertNotNull(TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新区开放"));
        GameUiManager.requestTaskFinNum(game);
        TestSupport.settle();
        assertNotNull(TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "限时活动"));
        assertTrue(PrefsHelper.getStringSet(game, "expose_bubbles").contains("101"));
        Dialog latest = ShadowDialog.getLatestDialog();
        GameUiManager.requestTaskFinNum(game);
        TestSupport.settle();
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    /**
     * The live stand-in toasts on start; its liveAppId stays null here since SdkUtils.getAppId reads the channel
     * app id from the apk, which the test app does not carry.
     */
    private static void assertLiveStarted() {
        assertEquals("直播服务不可用", ShadowToast.getTextOfLatestToast());
    }

    private static GameActivity startGame() {
        // setup runs create, start and resume. settle then lets the SDK's startup requests finish,
        // so the cached splash and positions are already in place.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.settle();
        return game;
    }

    private static View openExitDialog(GameActivity game) {
        // The game's exit button opens the SDK dialog. Its decor view is the tree the caller
        // searches.
        TestSupport.click(game.getWindow().getDecorView(), "退出");
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void reloadExitOffer(GameActivity game, String json) throws Exception {
        TestSupport.writeData("pos/4.json", json);
        // The returned bitmap is discarded. The call only makes the SDK refresh its positions, so
        // the next dialog shows the new pos/4 offer.
        DouyuGameSdk.getInstance().getSplashBitmap(game, true);
        TestSupport.settle();
    }

    /** Stores the player's login as the login flow would, from the server's answer to a fresh code. */
    private static void loginAs(GameActivity game, String player) throws Exception {
        // Writes the same preference keys that SdkUtils.saveLoginInfo fills, so requests read this
        // player's login.
        JSONObject login = TestSupport.call("/api/login/code?app_id=dy10001&code=" + TestSupport.loginCode(player));
        PrefsHelper.putString(game, "access_token", login.getString("accessToken"));
        PrefsHelper.putString(game, "openid", login.getString("openid"));
    }

    private static String defaultPageUrl(Intent intent) {
        // Fails unless the intent opens DefaultWebActivity, then returns the url carried in its
        // params.
        assertEquals(DefaultWebActivity.class, intent.getSerializableExtra("page"));
        return ((DouyuSdkParams) intent.getSerializableExtra("params")).get("url", null);
    }

    private static FloatView floatView(GameActivity game) {
        // The ball is added directly to the window manager, not to the activity's view tree, so it
        // is looked for there. A null result means no ball is showing.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService("window"));
        for (View view : windows.getViews()) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        return null;
    }

    /** The bitmap shown by the dialog's offer image. */
    private static Bitmap offerImage(View root) {
        // Returns the first bitmap-backed ImageView found depth first.
        if (root instanceof ImageView && ((ImageView) root).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) root).getDrawable()).getBitmap();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Bitmap found = offerImage(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View closeButton(View root) {
        // Takes the first clickable ImageView found depth first, so it relies on the close icon
        // coming before any other clickable image.
        if (root instanceof ImageView && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = closeButton(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last view showing the text: the exit dialog shows "退出游戏" as its message and as its bottom button. */
    private static View lastText(View root, String text) {
        // A later match in tree order replaces an earlier one, so a child's match wins over its
        // parent.
        View found = root instanceof TextView && text.contentEquals(((TextView) root).getText()) ? root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View inner = lastText(((ViewGroup) root).getChildAt(i), text);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    private static String splashPos(String url) {
        return "{\"posid\":\"2\",\"details\":[{\"id\":\"201\",\"mt_img\":\"" + url + "\"}]}";
    }

    private static String exitPos(String action, String target, String image) {
        // Values are joined in without escaping, so the arguments must not contain quotes or
        // backslashes.
        return "{\"posid\":\"4\",\"details\":[{\"id\":\"401\",\"mt_title\":\"再玩一会儿吧\",\"mt_img\":\"" + image + "\","
                + "\"mt_btn_txt\":\"去领取\",\"mt_btn_action\":\"" + action + "\",\"mt_btn_target\":\"" + target + "\"}]}";
    }

    private static String bubble(String id, String title) {
        return "{\"id\":\"" + id + "\",\"position_id\":\"1\",\"mt_title\":\"" + title + "\",\"mt_content\":\"气泡\","
                + "\"mt_btn_txt\":\"查看\",\"mt_btn_action\":\"0\",\"mt_btn_target\":\"https://example.com/\"}";
    }

    /** Puts an image into the server's data folder pkg/ and returns its url. */
    private static String serveImage(String name, int width, int height) throws Exception {
        TestSupport.writeBytes("pkg/" + name, image(width, height, Bitmap.CompressFormat.PNG));
        // APIConfig.apiHost was set by startServer to the running server, so the SDK downloads the
        // image from it.
        return APIConfig.apiHost + "/pkg/" + name;
    }

    private static byte[] image(int width, int height, Bitmap.CompressFormat format) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only the decoded size matters to the tests. PNG ignores the quality of 100; it affects
        // only the JPEG written for the cache test.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 100, bytes);
        return bytes.toByteArray();
    }

}
