// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONObject;

import java.util.Map;

/**
 * /api/point/start: 游戏启动打点, 只检查登录
 */
final class PointStartHandler extends ApiHandler {

    PointStartHandler(GameApiServer server) {
        super(server, "/api/point/start", true);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException {
        server.requireSession(query);
        return new JSONObject();
    }
}
