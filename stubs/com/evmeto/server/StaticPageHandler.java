// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * 固定内容的网页(收银台、绑定页); 路径末尾有无/都可以
 */
final class StaticPageHandler implements HttpHandler {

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
                HttpUtil.sendHtml(exchange, html);
            }
        } finally {
            exchange.close();
        }
    }
}
