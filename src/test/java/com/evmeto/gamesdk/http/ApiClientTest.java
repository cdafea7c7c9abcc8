/*
 * Runs the ApiClient singleton against the local HTTP server from TestSupport, which gets fresh
 * data before each test, and checks that each request's ResultCallback receives the expected
 * parsed bean or failure code. Calls are asynchronous, so each test queues them and then calls
 * TestSupport.settle, which runs the main looper until the executor's tasks are done and their
 * results delivered; assertions must come after settle. The login reaches later calls only through
 * SdkUtils.saveLoginInfo and shared preferences, so the token tests expire or overwrite that
 * stored token to drive the renewal and failure paths.
 */
package com.evmeto.gamesdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evmeto.gamesdk.bean.ErrorCodeBean;
import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.LoginBean;
import com.evmeto.gamesdk.bean.PosBean;
import com.evmeto.gamesdk.bean.RefreshTokenBean;
import com.evmeto.gamesdk.bean.SdkConfigBean;
import com.evmeto.gamesdk.bean.SidBean;
import com.evmeto.gamesdk.bean.TaskFinNumBean;
import com.evmeto.gamesdk.download.UpdateInfo;
import com.evmeto.gamesdk.ui.SdkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;


/**
 * ApiClient against the stand-in game API server: each call's bean, the one token renewal on -101, and failures.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    Context context;
    /**
     * One shared instance serves every test. Its requests go to APIConfig.apiHost, which
     * startServer resets in setUp; that reset matters because the failure test leaves the host
     * pointing at a closed port.
     */
    ApiClient api = ApiClient.getInstance();

    @Before
    public void setUp() throws Exception {
        // The server data is wiped and copied again each time, so login codes, tokens and payment
        // marks made by one test never reach the next.
        TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyCallAnswersItsBean() throws Exception {
        Recorder login = new Recorder();
        api.getLoginInfo(context, TestSupport.loginCode("xiaohong"), login);
        TestSupport.settle();
        // The cast fails the test if the reply was parsed into any other bean, or if onFailure ran
        // and left bean null.
        LoginBean player = (LoginBean) login.bean;
        assertFalse(player.getSid().isEmpty());
        // Later calls take no token arguments and read the login from preferences instead, so it
        // must be saved before they are queued.
        SdkUtils.saveLoginInfo(context, player.getAccessToken(), player.getOpenId());

        Recorder config = new Recorder();
        Recorder update = new Recorder();
        Recorder byToken = new Recorder();
        Recorder sid = new Recorder();
        Recorder pay = new Recorder();
        Recorder pos = new Recorder();
        Recorder tasks = new Recorder();
        // All of these requests are queued before a single settle. Each one has its own Recorder,
        // so replies can arrive in any order.
        api.getSdkConfig(context, config);
        api.getAppUpdateInfo(context, update);
        api.getLoginInfoByToken(context, player.getAccessToken(), player.getOpenId(), byToken);
        api.getSidInfo(context, sid);
        api.sendGameStartPoint(context);
        api.checkWXPayResult(context, "order-1", pay);
        api.getPopularizeBean(context, 4, pos);
        api.getTaskFinNum(context, tasks);
        TestSupport.settle();

        SdkConfigBean switches = (SdkConfigBean) config.bean;
        assertTrue(switches.isVerifiedSwitch() && switches.isMobileSwitch() && !switches.isBallSwitch());
        UpdateInfo info = (UpdateInfo) update.bean;
        // The package url is built on the server's own host, so it follows whatever port the
        // server was given.
        assertEquals(APIConfig.apiHost + "/pkg/game-update.apk", info.getPkgUrl());
        assertEquals(2, info.getBeforeVerCode());
        assertEquals("小红", ((LoginBean) byToken.bean).getNickname());
        assertEquals(player.getSid(), ((LoginBean) byToken.bean).getSid());
        assertEquals(player.getSid(), ((SidBean) sid.bean).getSid());
        assertEquals(-1770, ((ErrorCodeBean) pay.bean).getErrorCode());
        assertEquals("再玩一会儿吧", ((PosBean) pos.bean).details.get(0).mtTitle);
        assertEquals(2, ((TaskFinNumBean) tasks.bean).getFinNum());

        Recorder refresh = new Recorder();
        // The server drops the old token when it renews it, so renewal runs only after every call
        // that used that token has settled.
        api.verifyToken(context, refresh);
        TestSupport.settle();
        RefreshTokenBean renewed = (RefreshTokenBean) refresh.bean;
        assertNotEquals(player.getAccessToken(), renewed.getAccessToken());
        assertEquals(player.getOpenId(), renewed.getOpenId());
    }

    @Test
    public void expiredTokenIsRenewedOnceAndUnknownTokenFails() throws Exception {
        JSONObject player = TestSupport.call("/api/login/code?app_id=dy10001&code=" + TestSupport.loginCode("xiaoming"));
        String oldToken = player.getString("accessToken");
        SdkUtils.saveLoginInfo(context, oldToken, player.getString("openid"));
        // Expiring the stored token on the server makes the next request fail with -101. That
        // failure should trigger one renewal and then repeat the request.
        TestSupport.call("/test/token/expire?access_token=" + oldToken);

        Recorder sid = new Recorder();
        api.getSidInfo(context, sid);
        TestSupport.settle();
        assertEquals(player.getString("sid"), ((SidBean) sid.bean).getSid());
        // The renewal writes the new token back to preferences, and the test reads it from there.
        String newToken = stored("access_token");
        assertNotEquals(oldToken, newToken);
        // the renewed token is the one the server now knows (the old one was dropped by the renewal)
        assertEquals(player.getString("sid"), TestSupport.call("/api/user/sid?app_id=dy10001&access_token="
                + newToken + "&openid=" + player.getString("openid")).getString("sid"));

        // A token the server never issued cannot be renewed. The request ends in one -101 failure
        // with a single callback, and the stored token is cleared.
        SdkUtils.saveLoginInfo(context, "unknown-token", player.getString("openid"));
        Recorder failed = new Recorder();
        api.getSidInfo(context, failed);
        TestSupport.settle();
        assertEquals("-101", failed.code);
        assertEquals(1, failed.calls);
        assertNull(stored("access_token"));

        // a renewed token with no request to run again answers one failure
        Recorder noUrl = new Recorder();
        // Calling TokenRefreshCallback directly with an empty url covers the case where renewal
        // succeeds but the request to repeat cannot run. That case must end in exactly one -102
        // failure.
        RefreshTokenBean renewed = new RefreshTokenBean();
        renewed.parse(new JSONObject().put("access_token", "t2").put("openid", "o2"));
        new TokenRefreshCallback(new JsonCallback(context, noUrl, SidBean.class), HttpClient.get().setUrl(""))
                .onSuccess(renewed);
        TestSupport.settle();
        assertEquals("-102", noUrl.code);
        assertEquals(1, noUrl.calls);
    }

    @Test
    public void paramsAreEncodedAndJoinAQueryTheUrlAlreadyHas() throws Exception {
        JSONObject player = TestSupport.call("/api/login/code?app_id=dy10001&code=" + TestSupport.loginCode("xiaoming"));
        SdkUtils.saveLoginInfo(context, player.getString("accessToken"), player.getString("openid"));
        // The order is marked as paid under its URL-encoded form. The client must encode the space
        // and the ampersand the same way, or the server would look up another order and the error
        // code would not be 0.
        TestSupport.call("/test/pay/mark?sdk_token=" + URLEncoder.encode("单号 1&2", "UTF-8") + "&error=0");
        Recorder paid = new Recorder();
        api.checkWXPayResult(context, "单号 1&2", paid);
        Recorder code = new Recorder();
        // This url already has a query, so the added app_id must be joined with an ampersand. A
        // success with one call shows the server read both parameters.
        HttpClient.executor.execute(new RequestTask(HttpClient.get().setUrl(APIConfig.apiHost + "/v1/game/code?player=xiaoming")
                .addParam("app_id", "dy10001"), new JsonCallback(context, code, SidBean.class)));
        TestSupport.settle();
        assertEquals(0, ((ErrorCodeBean) paid.bean).getErrorCode());
        assertNull(code.code);
        assertEquals(1, code.calls);
    }

    @Test
    public void errorCodeAndRefusedConnectionReachOnFailure() throws Exception {
        Recorder badCode = new Recorder();
        // The server rejects an unknown login code, and that rejection reaches onFailure as -103.
        api.getLoginInfo(context, "no-such-code", badCode);
        TestSupport.settle();
        assertEquals("-103", badCode.code);

        // closedPort binds a port and releases it, so connecting there is refused. The refusal
        // must reach onFailure as -104 and leave bean null.
        APIConfig.apiHost = "http://127.0.0.1:" + TestSupport.closedPort();
        Recorder refused = new Recorder();
        api.getSdkConfig(context, refused);
        TestSupport.settle();
        assertEquals("-104", refused.code);
        assertNull(refused.bean);
    }

    /**
     * Reads the SDK's preferences file directly, so the test sees exactly what the client stored.
     */
    private String stored(String key) {
        return context.getSharedPreferences("douyusdk", 0).getString(key, null);
    }

    /**
     * Keeps only the last outcome. calls counts both successes and failures, so a count of 1 shows
     * the request was answered once.
     */
    static final class Recorder implements ResultCallback<JsonBean> {
        JsonBean bean;
        String code;
        int calls;

        @Override
        public void onSuccess(JsonBean bean) {
            this.bean = bean;
            calls++;
        }

        @Override
        public void onFailure(String code, String msg) {
            this.code = code;
            calls++;
        }
    }
}
