// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

/**
 * 一次登录: 玩家、openid和sid. token换发后会话不变.
 */
final class PlayerSession {

    /** players.json里的玩家名 */
    final String player;
    final String openId;
    final String sid;

    PlayerSession(String player, String openId, String sid) {
        this.player = player;
        this.openId = openId;
        this.sid = sid;
    }
}
