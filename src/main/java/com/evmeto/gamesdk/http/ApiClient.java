/*
 * Builds each game-server request from apiHost plus a path, always adding app_id and, for calls
 * that need a login, the saved access_token and openid. Most calls go to HttpClient's executor
 * wrapped in a JsonCallback that parses the reply into the given bean class. The start point
 * passes no listener, and verifyToken marks its callback as already renewed. Results come back
 * through ResultCallback.
 */
package com.evmeto.gamesdk.http;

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
import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkUtils;

/**
 * 游戏服务器接口
 */
public final class ApiClient {

    private static ApiClient instance;

    /**
     * Lazily creates the single client; the second null check inside the lock keeps two threads
     * from each building one.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * sdk配置
     */
    public void getSdkConfig(Context context, ResultCallback callback) {
        execute(context, request(context, "/api/sdk/config", false), callback, SdkConfigBean.class);
    }

    /**
     * 版本更新信息
     */
    public void getAppUpdateInfo(Context context, ResultCallback callback) {
        RequestBuilder request = request(context, "/api/app/update", false)
                .addParam("ver_code", String.valueOf(SdkUtils.getAppVersionCode(context)));
        execute(context, request, callback, UpdateInfo.class);
    }

    /**
     * 用授权code登录
     */
    public void getLoginInfo(Context context, String code, ResultCallback callback) {
        execute(context, request(context, "/api/login/code", false).addParam("code", code), callback, LoginBean.class);
    }

    /**
     * 用保存的token登录
     */
    public void getLoginInfoByToken(Context context, String token, String openId, ResultCallback callback) {
        RequestBuilder request = request(context, "/api/login/token", false)
                .addParam("access_token", token).addParam("openid", openId);
        execute(context, request, callback, LoginBean.class);
    }

    /**
     * 获取sid
     */
    public void getSidInfo(Context context, ResultCallback callback) {
        // Sends the saved token, so a login-overdue reply here can be retried once through
        // JsonCallback's token refresh.
        execute(context, request(context, "/api/user/sid", true), callback, SidBean.class);
    }

    /**
     * 游戏启动打点
     */
    public void sendGameStartPoint(Context context) {
        // No listener is passed, so no caller waits on this reply.
        HttpClient.executor.execute(new RequestTask(request(context, "/api/point/start", true), null));
    }

    /**
     * 刷新token
     */
    public void verifyToken(Context context, ResultCallback callback) {
        JsonCallback listener = new JsonCallback(context, callback, RefreshTokenBean.class);
        // Marked renewed up front so a login-overdue answer to the refresh itself goes to
        // onFailure instead of starting another refresh.
        listener.renewed = true;
        HttpClient.executor.execute(new RequestTask(request(context, "/api/token/verify", true), listener));
    }

    /**
     * 查询微信支付结果
     */
    public void checkWXPayResult(Context context, String sdkToken, ResultCallback callback) {
        execute(context, request(context, "/api/pay/query", true).addParam("sdk_token", sdkToken), callback,
                ErrorCodeBean.class);
    }

    /**
     * 运营位配置
     */
    public void getPopularizeBean(Context context, int posId, ResultCallback callback) {
        execute(context, request(context, "/api/pos", false).addParam("posid", String.valueOf(posId)), callback,
                PosBean.class);
    }

    /**
     * 已完成任务个数
     */
    public void getTaskFinNum(Context context, ResultCallback callback) {
        execute(context, request(context, "/api/task/finnum", true), callback, TaskFinNumBean.class);
    }

    /**
     * With withToken, access_token and openid are added even when nothing is saved, as empty
     * strings from the preference defaults. Example: path /api/user/sid with withToken true gives
     * apiHost + /api/user/sid carrying app_id, access_token and openid.
     */
    private static RequestBuilder request(Context context, String path, boolean withToken) {
        RequestBuilder request = HttpClient.get().setUrl(APIConfig.apiHost + path)
                .addParam("app_id", SdkUtils.readMetaAppId(context));
        if (withToken) {
            request.addParam("access_token", PrefsHelper.getString(context, "access_token", ""))
                    .addParam("openid", PrefsHelper.getString(context, "openid", ""));
        }
        return request;
    }

    private static void execute(Context context, RequestBuilder request, ResultCallback callback,
                                Class<? extends JsonBean> beanClass) {
        // All parsed calls share this path; the JsonCallback keeps the context so a token refresh
        // can be started from the reply.
        HttpClient.executor.execute(new RequestTask(request, new JsonCallback(context, callback, beanClass)));
    }
}
