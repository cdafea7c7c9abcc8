// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 仅供测试: /test/pay/mark?sdk_token=X&error=0, 之后/api/pay/query对X返回该error(缺省为"0")
 */
final class PayMarkHandler extends ApiHandler {

    PayMarkHandler(GameApiServer server) {
        super(server, "/test/pay/mark", false);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        String sdkToken = GameApiServer.requireParam(query, "sdk_token");
        String error = query.get("error");
        if (error == null || error.length() == 0) {
            error = "0";
        }
        server.markPay(sdkToken, error);
        JSONObject data = new JSONObject();
        data.put("sdk_token", sdkToken);
        data.put("error", error);
        return data;
    }
}
