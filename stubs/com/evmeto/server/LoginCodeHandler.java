// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * /api/login/code: 用一次性code登录, 发新的access token
 */
final class LoginCodeHandler extends ApiHandler {

    LoginCodeHandler(GameApiServer server) {
        super(server, "/api/login/code", true);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        String code = GameApiServer.requireParam(query, "code");
        String player = server.takeLoginCode(code);
        if (player == null) {
            throw new ApiException(GameApiServer.CODE_BAD_VALUE, "授权码无效或已使用");
        }
        server.requirePlayer(player);
        String token = server.createSession(player);
        return server.loginInfo(server.validSession(token), token);
    }
}
