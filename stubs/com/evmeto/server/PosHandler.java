// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * /api/pos: 返回pos/<posid>.json; 没有该文件时只返回{"posid":posid}
 */
final class PosHandler extends ApiHandler {

    PosHandler(GameApiServer server) {
        super(server, "/api/pos", true);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        String posId = GameApiServer.requireParam(query, "posid");
        JSONObject pos = null;
        // 只接受简单的名字, 防止读到数据目录以外的文件
        if (posId.matches("[A-Za-z0-9_-]+")) {
            pos = server.readJsonFile("pos/" + posId + ".json");
        }
        if (pos == null) {
            pos = new JSONObject();
            pos.put("posid", posId);
        }
        return pos;
    }
}
