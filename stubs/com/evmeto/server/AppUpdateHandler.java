// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * /api/app/update: 返回update.json, 以/开头的pkgUrl前面补上本服务器地址
 */
final class AppUpdateHandler extends ApiHandler {

    AppUpdateHandler(GameApiServer server) {
        super(server, "/api/app/update", true);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        GameApiServer.requireParam(query, "ver_code");
        JSONObject update = server.requireJsonFile("update.json");
        String pkgUrl = update.optString("pkgUrl", "");
        if (pkgUrl.startsWith("/")) {
            update.put("pkgUrl", server.getBaseUrl() + pkgUrl);
        }
        return update;
    }
}
