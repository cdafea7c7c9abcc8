// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * /api/task/finnum: 玩家在players.json里的task_finnum
 */
final class TaskFinNumHandler extends ApiHandler {

    TaskFinNumHandler(GameApiServer server) {
        super(server, "/api/task/finnum", true);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        PlayerSession session = server.requireSession(query);
        JSONObject player = server.requirePlayer(session.player);
        JSONObject data = new JSONObject();
        data.put("app_id", query.get("app_id"));
        data.put("task_finnum", player.has("task_finnum") ? player.get("task_finnum") : Integer.valueOf(0));
        return data;
    }
}
