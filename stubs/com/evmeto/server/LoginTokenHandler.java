// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * /api/login/token: 用保存的token登录, 返回该token玩家的信息(token不变)
 */
final class LoginTokenHandler extends ApiHandler {

    LoginTokenHandler(GameApiServer server) {
        super(server, "/api/login/token", true);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        PlayerSession session = server.requireSession(query);
        return server.loginInfo(session, query.get("access_token"));
    }
}
