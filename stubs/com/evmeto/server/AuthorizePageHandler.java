// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * /v1/game/authorize: 登录授权页. players.json里每个玩家一个按钮, 每次打开页面都为每个玩家发一个新的
 * 一次性code; 另有一个按钮走App登录.
 */
final class AuthorizePageHandler extends StaticPageHandler {

    private final GameApiServer server;

    AuthorizePageHandler(GameApiServer server) {
        super("/v1/game/authorize", null);
        this.server = server;
    }

    @Override
    String page(Map<String, String> query) {
        boolean switchAccount = "switchAccount".equals(query.get("action"));
        String title = switchAccount ? "切换账号" : "账号登录";
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n");
        sb.append("<!-- 游戏API服务器替身(stand-in)的授权页, 不是真正的登录页 -->\n");
        sb.append("<html><head><meta charset=\"utf-8\">");
        sb.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">");
        sb.append("<title>").append(title).append("</title>");
        sb.append("<style>body{font-family:sans-serif;padding:12px}")
                .append("button{font-size:16px;width:100%;margin:6px 0;padding:8px}</style>");
        sb.append("</head><body>\n");
        sb.append("<h3>").append(title).append("</h3>\n");
        sb.append("<p>请选择要登录的账号</p>\n");
        int count = 0;
        try {
            JSONObject players = server.readPlayers();
            Iterator<String> names = players.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject player = players.optJSONObject(name);
                if (player == null) {
                    continue;
                }
                // code是UUID十六进制串, 可以直接放进js字符串
                String code = server.issueLoginCode(name);
                sb.append("<p><button onclick=\"dysdk.Js_call_Java_Login_Success('").append(code).append("')\">")
                        .append(HttpUtil.escapeHtml(player.optString("nickname", name)))
                        .append("</button></p>\n");
                count++;
            }
        } catch (ApiException e) {
            sb.append("<p>账号数据读取失败：").append(HttpUtil.escapeHtml(e.getMessage())).append("</p>\n");
        }
        if (count == 0) {
            sb.append("<p>暂无可登录的账号</p>\n");
        }
        sb.append("<p><button onclick=\"dysdk.Js_call_Java_App_Login()\">使用App授权登录</button></p>\n");
        sb.append("</body></html>\n");
        return sb.toString();
    }
}
