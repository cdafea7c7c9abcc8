// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 仅供测试: /test/token/expire?access_token=T, T之后按过期处理(玩家接口-101, verify可换发)
 */
final class TokenExpireHandler extends ApiHandler {

    TokenExpireHandler(GameApiServer server) {
        super(server, "/test/token/expire", false);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        String token = GameApiServer.requireParam(query, "access_token");
        if (!server.expireToken(token)) {
            throw new ApiException(GameApiServer.CODE_LOGIN_OVERDUE, "token不存在");
        }
        JSONObject data = new JSONObject();
        data.put("access_token", token);
        return data;
    }
}
