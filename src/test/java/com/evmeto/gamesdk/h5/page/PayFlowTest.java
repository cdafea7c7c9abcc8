/*
 * Runs pays from the example game through DouyuGameSdk.pay, the DouyuWebActivity it starts, and
 * that page's WebViewClient and JavaScript bridge, against the test server. setUp logs a user in
 * on the server and stores the token, openid and a verified ident_status in the "douyusdk"
 * preferences. It also points the application's sourceDir at a zip from channelApk whose comment
 * holds CHANNEL. Each pay reports through a Recorder into the shared results list, as "pay:ok" or
 * "pay:<code>", and the tests assert on that list. Pages are driven with TestSupport's launch, js
 * and returnResult helpers.
 */
package com.evmeto.gamesdk.h5.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmeto.example.GameActivity;
import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.DouyuSdkParams;
import com.evmeto.gamesdk.apk.ZipUtil;
import com.evmeto.gamesdk.h5.DouyuWebActivity;
import com.evmeto.gamesdk.http.APIConfig;
import com.evmeto.gamesdk.http.TestSupport;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.h5.WebLayout;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Issue 5: a pay from the example game through PayPage, the cashier page and its bridge, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /**
     * The channel JSON that channelApk writes into either the zip comment or a signing block. It
     * is 45 bytes in UTF-8.
     */
    static final String CHANNEL = "{\"appid\":\"dy10001\",\"ch1id\":\"11\",\"ch2id\":\"22\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    GameActivity game;
    String token;
    SharedPreferences prefs;
    /**
     * Shared by every Recorder in one test, so entries appear in callback order across several
     * pays.
     */
    final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.writeData("update.json", "{\"beforeVerCode\":0}");
        // Gets a real token from the server, so later calls that check it (cashier, login timeout)
        // find a known session.
        JSONObject login = TestSupport.call("/api/login/code?app_id=dy10001&code=" + TestSupport.loginCode("xiaoming"));
        token = login.getString("accessToken");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("douyusdk", 0);
        prefs.edit().putString("access_token", token).putString("openid", login.getString("openid"))
                .putBoolean("ident_status", true).commit();
        // Set before the game is built, because channel info is cached once read.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = channelApk(true).getPath();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.settle();
    }

    @Test
    public void exampleGamePaysAV2OrderThroughTheCashier() throws Exception {
        TestSupport.click(game.getWindow().getDecorView(), "支付");
        DouyuWebActivity page = TestSupport.launch(DouyuWebActivity.class, TestSupport.nextStarted());
        WebView web = webView(page);
        String cashier = shadowOf(web).getLastLoadedUrl();
        // The page loads the cashier at apiHost + "/App/Pay/cps" and forbids mixed content.
        assertEquals(APIConfig.apiHost + "/App/Pay/cps", cashier);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // the order goes only to the cashier's own origin
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pay.example/App/Pay/cps");
        // A finish event for a page on a different origin loads nothing new.
        assertEquals(cashier, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, cashier);
        // For the cashier's own URL, the client loads a javascript:init('...') URL that carries
        // the order JSON.
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:init('") && script.endsWith("')"));
        // 17 is the length of "javascript:init('". The trailing "')" is dropped and doubled
        // backslashes are undone before parsing.
        JSONObject json = new JSONObject(script.substring(17, script.length() - 2).replace("\\\\", "\\"));
        // the channel info is cached once read, so it is compared with what SdkUtils read (from CHANNEL when first)
        assertFalse(SdkUtils.getChannelId(page).isEmpty());
        assertEquals(SdkUtils.getAppId(page), json.getString("app_id"));
        assertEquals(SdkUtils.getChannelId(page), json.getString("channel_1"));
        assertEquals(SdkUtils.getSubChannelId(page), json.getString("channel_2"));
        assertEquals(token, json.getString("access_token"));
        // oauth2id carries the app id, "dy10001" from CHANNEL.
        assertEquals("dy10001", json.getString("oauth2id"));
        assertEquals("100", json.getString("amount"));
        // sdk_sign is taken out, and the remaining fields must sign to the same value through
        // SdkUtils.buildSignature. So the signature covers every other field sent to the cashier.
        String sign = (String) json.remove("sdk_sign");
        Map<String, String> signed = new HashMap<String, String>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            signed.put(key, json.getString(key));
        }
        assertEquals(SdkUtils.buildSignature(signed), sign);

        // A true result from the bridge's finish call closes the page, and the game shows "支付成功".
        TestSupport.js(page, "Js_call_Java_finish", true);
        assertTrue(page.isFinishing());
        assertNotNull(TestSupport.findText(game.getWindow().getDecorView(), "支付成功"));
    }

    @Test
    public void ordersWithoutTheirRequiredFieldsAreRejected() {
        // the SDK's own checks: no login, no order
        prefs.edit().remove("access_token").commit();
        // No access_token gives -105. A null order gives -102. Neither starts any activity.
        DouyuGameSdk.getInstance().pay(v2Order(), new Recorder(results));
        prefs.edit().putString("access_token", token).commit();
        DouyuGameSdk.getInstance().pay(null, new Recorder(results));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("pay:-105", "pay:-102"), results);
        results.clear();

        // not verified: a rejected order must end there, not go on to the real-name page
        prefs.edit().putBoolean("ident_status", false).commit();
        // A v1 order without callback, a v2 order without sign, and a v2 order with a non-integer
        // amount. Each opens the page, which finishes at once with -102 and starts nothing else.
        DouyuSdkParams v1NoCallback = new DouyuSdkParams().put(DouyuSdkParams.THIRD_ORDER_ID, "o1");
        DouyuSdkParams v2NoSign = v2Order();
        v2NoSign.remove(DouyuSdkParams.SIGN);
        for (DouyuSdkParams order : Arrays.asList(v1NoCallback, v2NoSign, v2Order().put(DouyuSdkParams.AMOUNT, "1.5"))) {
            assertTrue(pay(order).isFinishing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        assertEquals(Arrays.asList("pay:-102", "pay:-102", "pay:-102"), results);

        // A v1 order with third_order_id and callback passes the checks. The page stays open and
        // adds no callback result.
        DouyuWebActivity v1 = pay(new DouyuSdkParams().put(DouyuSdkParams.THIRD_ORDER_ID, "o2")
                .put(DouyuSdkParams.CALLBACK, "https://game.example.com/pay/notify"));
        assertFalse(v1.isFinishing());
        assertEquals(3, results.size());
    }

    @Test
    public void realNameGateOpensTheCashierOnlyAfterBinding() throws Exception {
        prefs.edit().putBoolean("ident_status", false).commit();
        // Unverified, the pay page first starts a binding page and leaves its own WebView unloaded
        // until that page returns.
        DouyuWebActivity page = pay(v2Order());
        Intent request = TestSupport.nextStarted();
        DouyuWebActivity bind = TestSupport.launch(DouyuWebActivity.class, request);
        assertNull(shadowOf(webView(page)).getLastLoadedUrl());
        TestSupport.js(bind, "Js_call_Java_finish", true);
        // Once the binding page has finished with true and its result is delivered, the pay page
        // loads the cashier.
        TestSupport.returnResult(page, request, bind);
        assertEquals(APIConfig.apiHost + "/App/Pay/cps", shadowOf(webView(page)).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        prefs.edit().putBoolean("ident_status", false).commit();
        page = pay(v2Order());
        request = TestSupport.nextStarted();
        bind = TestSupport.launch(DouyuWebActivity.class, request);
        // Closing the binding page instead ends the pay with -106. The list holds only that entry,
        // because the first round reported nothing.
        closeButton(bind).performClick();
        TestSupport.returnResult(page, request, bind);
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("pay:-106"), results);
    }

    @Test
    public void channelInfoComesFromTheZipCommentOrTheSigningBlock() throws Exception {
        assertEquals(CHANNEL, ZipUtil.readZipComment(channelApk(true).getPath(), "UTF-8"));
        // The comment-carrying zip has no signing block. The other has an empty comment and the
        // text in its block.
        assertNull(ZipUtil.readSigningBlockText(channelApk(true).getPath()));
        String signed = channelApk(false).getPath();
        assertEquals("", ZipUtil.readZipComment(signed, "UTF-8"));
        assertEquals(CHANNEL, ZipUtil.readSigningBlockText(signed));
    }

    @Test
    public void wechatPayEndsWithTheOrderQueryAnswer() throws Exception {
        // Marks two tokens on the server: "paid" with error 0 and "refused" with -3. "waiting"
        // stays unmarked.
        TestSupport.call("/test/pay/mark?sdk_token=paid&error=0");
        TestSupport.call("/test/pay/mark?sdk_token=refused&error=-3");
        assertEquals("pay:ok", wechatPay("paid", "确定"));
        assertEquals("pay:-108", wechatPay("waiting", "取消"));
        assertEquals("pay:-106", wechatPay("refused", "确定"));
        // With apiHost on a closed port, the order query fails, and confirming gives -108 just as
        // cancelling does. apiHost keeps this value for the rest of the test.
        APIConfig.apiHost = "http://127.0.0.1:" + TestSupport.closedPort();
        assertEquals("pay:-108", wechatPay("waiting", "确定"));

        // no sdkToken from the cashier's url: the link fails at once
        DouyuWebActivity page = pay(v2Order());
        WebView web = webView(page);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("pay:-106"), results);
    }

    @Test
    public void alipayLinksOpenTheWalletOrToast() {
        WebView web = webView(pay(v2Order()));
        String link = "alipays://platformapi/startApp?appId=20000067";
        // The first click starts an activity for the link's data. Once checkActivities(true) makes
        // unresolvable intents fail, the same link shows the "未安装支付宝或版本不支持" toast instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals("未安装支付宝或版本不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submittedPaymentsAnswerThroughTheirRequestCodes() throws Exception {
        DouyuWebActivity page = pay(v2Order());
        // Submit type 1 with a tn starts PayActivity. Returning its result without data ends the
        // pay with -106.
        TestSupport.js(page, "Js_call_Java_Pay_Sumit", "tn-1", 1);
        Intent card = TestSupport.nextStarted();
        TestSupport.returnResult(page, card, Robolectric.buildActivity(PayActivity.class, card).setup().get());
        assertTrue(page.isFinishing());

        page = pay(v2Order());
        // Submit type 2 with a URL opens another DouyuWebActivity on that URL. Closing it and
        // returning ends the pay with "pay:ok".
        TestSupport.js(page, "Js_call_Java_Pay_Sumit", "https://pay.example/h5", 2);
        Intent request = TestSupport.nextStarted();
        DouyuWebActivity h5 = TestSupport.launch(DouyuWebActivity.class, request);
        assertEquals("https://pay.example/h5", shadowOf(webView(h5)).getLastLoadedUrl());
        closeButton(h5).performClick();
        TestSupport.returnResult(page, request, h5);
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("pay:-106", "pay:ok"), results);
    }

    @Test
    public void closingThePayPageCancelsThePay() {
        DouyuWebActivity page = pay(v2Order());
        // The close button ends the pay with -100.
        closeButton(page).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("pay:-100"), results);
    }

    @Test
    public void loginTimeoutRenewsTheTokenOrEndsTheLogin() throws Exception {
        // The server expires the token, so the timeout call must fetch a new one.
        TestSupport.call("/test/token/expire?access_token=" + token);
        DouyuWebActivity page = pay(v2Order());
        WebView web = webView(page);
        String cashier = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, cashier);
        TestSupport.js(page, "Js_call_Java_Login_Timeout");
        TestSupport.settle();
        // After renewal, the cashier URL is loaded again, and a different token is stored.
        assertEquals(cashier, shadowOf(web).getLastLoadedUrl());
        assertNotEquals(token, prefs.getString("access_token", token));

        // the replaced token is unknown now: the login is over
        prefs.edit().putString("access_token", token).commit();
        TestSupport.js(page, "Js_call_Java_Login_Timeout");
        TestSupport.settle();
        assertNull(prefs.getString("access_token", null));
        // "退出" in that dialog closes the page. The game shows the -101 notice, while the pay
        // callback gets -100.
        TestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertNotNull(TestSupport.findText(game.getWindow().getDecorView(), "SDK通知失败，错误码：-101，信息：登陆过期，请重新登陆"));
        assertEquals(Arrays.asList("pay:-100"), results);
    }

    /** The WeChat branch: token from the cashier's url, the wallet link, then one of the two buttons. */
    private String wechatPay(String sdkToken, String button) {
        DouyuWebActivity page = pay(v2Order());
        WebView web = webView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The https cashier URL is not overridden. The client only reads sdkToken from its query.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://pay.example/wx?order=1&sdkToken=" + sdkToken));
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // After 1000 ms the WebView's container is hidden and the dialog with the two buttons is
        // on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.INVISIBLE, ((View) web.getParent().getParent()).getVisibility());
        TestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        TestSupport.settle();
        assertTrue(page.isFinishing());
        // Removes the last result so each call reports only its own outcome.
        return results.remove(results.size() - 1);
    }

    /** Pays as the game would, with this test's callback, and opens the page that the SDK starts. */
    private DouyuWebActivity pay(DouyuSdkParams order) {
        DouyuGameSdk.getInstance().pay(order, new Recorder(results));
        // The SDK starts the page through an intent; launch builds it from the last started one.
        return TestSupport.launch(DouyuWebActivity.class, TestSupport.nextStarted());
    }

    private static DouyuSdkParams v2Order() {
        // A v2 order that passes every check: integer amount in a string, and sign and callback
        // present.
        return new DouyuSdkParams().put(DouyuSdkParams.METHOD_VERSION, DouyuSdkParams.METHOD_V2)
                .put(DouyuSdkParams.THIRD_ORDER_ID, "o1").put(DouyuSdkParams.AREA_ID, "1")
                .put(DouyuSdkParams.ROLE_NAME, "勇者").put(DouyuSdkParams.TITLE, "10元宝")
                .put(DouyuSdkParams.AMOUNT, "100").put(DouyuSdkParams.SIGN, "0123456789ABCDEF")
                .put(DouyuSdkParams.CALLBACK, "https://game.example.com/pay/notify");
    }

    private static WebView webView(DouyuWebActivity page) {
        // The content view's first child is the page's WebLayout.
        return ((WebLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getWebView();
    }

    /** The title bar's close button (back, title, close). */
    private static View closeButton(DouyuWebActivity page) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The layout's first child is the title bar. Its third child, index 2, is the close
        // button.
        return ((ViewGroup) layout.getChildAt(0)).getChildAt(2);
    }

    /** A one-entry zip with CHANNEL as its comment, or with CHANNEL in an APK Signing Block (after a v2 stand-in). */
    private File channelApk(boolean inComment) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // A single three-byte entry is enough for ZipUtil to find the end record and comment.
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[] {1, 2, 3});
        zip.closeEntry();
        if (inComment) {
            zip.setComment(CHANNEL);
        }
        zip.close();
        byte[] apk = bytes.toByteArray();
        // Only when inComment is false: an APK Signing Block is inserted before the central
        // directory.
        if (!inComment) {
            byte[] channel = CHANNEL.getBytes("UTF-8");
            // Each pair takes 12 bytes (8-byte length plus 4-byte id) plus its value. With the
            // 45-byte CHANNEL: 17 + 57 = 74.
            int pairs = (12 + 5) + (12 + channel.length);
            // Layout: 8-byte size, the pairs, 8-byte size again, 16-byte magic. 8 + 74 + 24 = 106
            // bytes.
            ByteBuffer block = ByteBuffer.allocate(8 + pairs + 24).order(ByteOrder.LITTLE_ENDIAN);
            // The size fields count everything after the first one: pairs + 24, here 98. The first
            // pair holds five zero bytes.
            block.putLong(pairs + 24).putLong(4 + 5).putInt(0x7109871a).put(new byte[5]);
            block.putLong(4 + channel.length).putInt(1113217348).put(channel);
            block.putLong(pairs + 24).put("APK Sig Block 42".getBytes("US-ASCII"));
            // The central directory offset lies 6 bytes from the end. This holds because the end
            // record is last and the comment is empty in this branch.
            int cd = ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN).getInt(apk.length - 6);
            ByteBuffer out = ByteBuffer.allocate(apk.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
            // The block goes right before the central directory.
            out.put(apk, 0, cd).put(block.array()).put(apk, cd, apk.length - cd);
            // The end record's offset is moved past the block, here by 106, so readers still find
            // the central directory.
            out.putInt(out.capacity() - 6, cd + block.capacity());
            apk = out.array();
        }
        File file = tmp.newFile();
        Files.write(file.toPath(), apk);
        return file;
    }

    /**
     * Turns each callback into one entry in the shared log: "pay:ok" on success, "pay:" plus the
     * error code otherwise.
     */
    static final class Recorder implements DouyuCallback {

        final List<String> log;

        Recorder(List<String> log) {
            this.log = log;
        }

        public void onSuccess(DouyuSdkParams result) {
            log.add("pay:ok");
        }

        public void onError(String error, String msg) {
            log.add("pay:" + error);
        }
    }
}
