// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * /v1/game/code?player=名字: 为players.json里的玩家发一个一次性登录code(授权页按钮所做的事)
 */
final class IssueCodeHandler extends ApiHandler {

    IssueCodeHandler(GameApiServer server) {
        super(server, "/v1/game/code", false);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        String player = GameApiServer.requireParam(query, "player");
        server.requirePlayer(player);
        JSONObject data = new JSONObject();
        data.put("code", server.issueLoginCode(player));
        return data;
    }
}
