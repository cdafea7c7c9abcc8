/*
 * Runs the example game under Robolectric against a local API server. The test taps the login
 * button, follows the SDK through its proxy activity and web page, and returns a login code from
 * the page's JavaScript bridge. It then checks that the game's result line shows the sid the
 * server reports for the saved token.
 */
package com.evmeto.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evmeto.gamesdk.AuthProxyActivity;
import com.evmeto.gamesdk.h5.DouyuWebActivity;
import com.evmeto.gamesdk.http.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The example game driving the SDK as a player's game would, against the stand-in game API server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameTest {

    GameActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.writeData("update.json", "{\"beforeVerCode\":0}");
        // Storage permissions are granted so the login does not stop at a permission request,
        // which LoginFlowTest shows it otherwise would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.settle();
    }

    @Test
    public void loginFromTheGameEndsWithTheSid() throws Exception {
        TestSupport.click(game.getWindow().getDecorView(), "登录");
        AuthProxyActivity auth = TestSupport.launch(AuthProxyActivity.class, TestSupport.nextStarted());
        Intent pageIntent = TestSupport.nextStarted();
        DouyuWebActivity page = TestSupport.launch(DouyuWebActivity.class, pageIntent);
        TestSupport.js(page, "Js_call_Java_Login_Success", TestSupport.loginCode("xiaoming"));
        assertTrue(page.isFinishing());
        // The page's result is passed back to the proxy activity through TestSupport for the
        // intent it was started with.
        TestSupport.returnResult(auth, pageIntent, page);
        TestSupport.settle();
        // the stored notice (position 5) shows before the login ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowDialog.getLatestDialog().dismiss();
        TestSupport.settle();

        // The expected sid is asked of the server with the token and openid the SDK saved under
        // douyusdk, so nothing is hard-coded.
        String sid = TestSupport.call("/api/user/sid?app_id=dy10001&access_token="
                + auth.getSharedPreferences("douyusdk", 0).getString("access_token", "")
                + "&openid=" + auth.getSharedPreferences("douyusdk", 0).getString("openid", "")).getString("sid");
        assertEquals("登录成功：{sid=" + sid + "}", ((TextView) TestSupport.findText(game.getWindow().getDecorView(),
                "登录成功：{sid=" + sid + "}")).getText().toString());
        // The proxy has closed itself once the game got its answer.
        assertTrue(auth.isFinishing());
    }
}
