// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * /api/user/sid: 当前登录的sid
 */
final class UserSidHandler extends ApiHandler {

    UserSidHandler(GameApiServer server) {
        super(server, "/api/user/sid", true);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        PlayerSession session = server.requireSession(query);
        JSONObject data = new JSONObject();
        data.put("sid", session.sid);
        return data;
    }
}
