// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * 网页: 只接受GET, 路径末尾有无/都可以. 本类给出固定内容(收银台、绑定页), 子类可按请求生成页面.
 */
class StaticPageHandler implements HttpHandler {

    private final String path;
    private final String html;

    StaticPageHandler(String path, String html) {
        this.path = HttpUtil.trimSlash(path);
        this.html = html;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!path.equals(HttpUtil.trimSlash(exchange.getRequestURI().getPath()))) {
                HttpUtil.sendText(exchange, 404, "not found");
            } else if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "GET");
                HttpUtil.sendText(exchange, 405, "method not allowed");
            } else {
                HttpUtil.sendHtml(exchange, page(HttpUtil.parseQuery(exchange.getRequestURI().getRawQuery())));
            }
        } finally {
            exchange.close();
        }
    }

    String page(Map<String, String> query) {
        return html;
    }
}
