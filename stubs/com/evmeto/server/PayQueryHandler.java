// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * /api/pay/query: 支付结果, 没被测试标记过的sdk_token一律为-1770(未支付)
 */
final class PayQueryHandler extends ApiHandler {

    static final String NOT_PAID = "-1770";

    PayQueryHandler(GameApiServer server) {
        super(server, "/api/pay/query", true);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        server.requireSession(query);
        String sdkToken = GameApiServer.requireParam(query, "sdk_token");
        String mark = server.payMark(sdkToken);
        JSONObject data = new JSONObject();
        data.put("error", mark != null ? mark : NOT_PAID);
        return data;
    }
}
