// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * /api/token/verify: 已知token(有效或过期)换成新token, 旧token作废; 未知token返回-101
 */
final class TokenVerifyHandler extends ApiHandler {

    TokenVerifyHandler(GameApiServer server) {
        super(server, "/api/token/verify", true);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        String token = GameApiServer.requireParam(query, "access_token");
        String openId = GameApiServer.requireParam(query, "openid");
        String fresh = server.renewToken(token, openId);
        JSONObject data = new JSONObject();
        data.put("access_token", fresh);
        data.put("openid", openId);
        return data;
    }
}
