// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * json接口的基类: 只接受GET和完全相同的路径, 应答一律为HTTP 200和
 * {"code":"0","msg":"...","data":{...}}; 出错时data为{}.
 */
abstract class ApiHandler implements HttpHandler {

    final GameApiServer server;
    private final String path;
    private final boolean needAppId;

    /**
     * @param needAppId SDK的接口都带app_id, 缺少时返回-102
     */
    ApiHandler(GameApiServer server, String path, boolean needAppId) {
        this.server = server;
        this.path = path;
        this.needAppId = needAppId;
    }

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        try {
            if (!path.equals(exchange.getRequestURI().getPath())) {
                HttpUtil.sendText(exchange, 404, "not found");
                return;
            }
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "GET");
                HttpUtil.sendText(exchange, 405, "method not allowed");
                return;
            }
            Map<String, String> query = HttpUtil.parseQuery(exchange.getRequestURI().getRawQuery());
            String code = GameApiServer.CODE_OK;
            String msg = "ok";
            JSONObject data;
            try {
                if (needAppId) {
                    GameApiServer.requireParam(query, "app_id");
                }
                data = answer(query);
            } catch (ApiException e) {
                code = e.code;
                msg = e.getMessage();
                data = new JSONObject();
            } catch (JSONException e) {
                code = GameApiServer.CODE_SERVER_ERROR;
                msg = "数据格式错误";
                data = new JSONObject();
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = GameApiServer.CODE_SERVER_ERROR;
                msg = "服务器内部错误";
                data = new JSONObject();
            }
            HttpUtil.send(exchange, 200, "application/json; charset=utf-8", envelope(code, msg, data));
        } finally {
            exchange.close();
        }
    }

    private static String envelope(String code, String msg, JSONObject data) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            return "{\"code\":\"-1\",\"msg\":\"error\",\"data\":{}}";
        }
    }

    /**
     * 由请求算出data
     */
    abstract JSONObject answer(Map<String, String> query) throws ApiException, JSONException;
}
