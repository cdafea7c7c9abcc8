// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * /api/member/bind?access_token=..&type=mobile|ident: 绑定页的提交, 设置玩家的phoneStatus/identStatus
 */
final class MemberBindHandler extends ApiHandler {

    MemberBindHandler(GameApiServer server) {
        super(server, "/api/member/bind", false);
    }

    @Override
    JSONObject answer(Map<String, String> query) throws ApiException, JSONException {
        String token = GameApiServer.requireParam(query, "access_token");
        String type = GameApiServer.requireParam(query, "type");
        PlayerSession session = server.validSession(token);
        if (session == null) {
            throw new ApiException(GameApiServer.CODE_LOGIN_OVERDUE, "登录已失效");
        }
        String field;
        if ("mobile".equals(type)) {
            field = GameApiServer.PHONE_STATUS;
        } else if ("ident".equals(type)) {
            field = GameApiServer.IDENT_STATUS;
        } else {
            throw new ApiException(GameApiServer.CODE_BAD_VALUE, "不支持的绑定类型: " + type);
        }
        JSONObject player = server.requirePlayer(session.player);
        server.markBound(session.player, field);
        player.put(field, "1");
        JSONObject data = new JSONObject();
        data.put(GameApiServer.PHONE_STATUS, GameApiServer.flag(player, GameApiServer.PHONE_STATUS));
        data.put(GameApiServer.IDENT_STATUS, GameApiServer.flag(player, GameApiServer.IDENT_STATUS));
        return data;
    }
}
