// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONObject;

import java.util.Map;

/**
 * /api/sdk/config: 返回config.json
 */
final class SdkConfigHandler extends ApiHandler {

    SdkConfigHandler(GameApiServer server) {
        super(server, "/api/sdk/config", true);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException {
        return server.requireJsonFile("config.json");
    }
}
