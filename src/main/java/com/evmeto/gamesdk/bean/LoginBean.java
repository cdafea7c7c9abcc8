/*
 * Holds a login response: sid, access token, openid, nickname and three yes/no status flags. parse
 * maps each key directly. A flag comes out true only when its key reads as the text "1" (a JSON
 * number 1 also reads as "1"), so "0", "true" or a missing key all give false.
 */
package com.evmeto.gamesdk.bean;

import org.json.JSONObject;

/**
 * 登录返回数据
 *
 */
public class LoginBean implements JsonBean {

    /**
     * sid
     */
    private String sid;
    /**
     * access_token
     */
    private String accessToken;
    /**
     * openid
     */
    private String openId;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 是否已手机号验证
     */
    private boolean phoneStatus;
    /**
     * 是否已实名制验证
     */
    private boolean identStatus;
    /**
     * 是否已绑定
     */
    private boolean bindStatus;

    @Override
    public final void parse(JSONObject object) {
        // A null object leaves the strings null and the flags false.
        if (object != null) {
            sid = object.optString("sid");
            // The keys mix camelCase (accessToken, phoneStatus) with lower case (openid), and the
            // JSON has to match each one exactly.
            accessToken = object.optString("accessToken");
            openId = object.optString("openid");
            nickname = object.optString("nickname");
            phoneStatus = "1".equals(object.optString("phoneStatus"));
            identStatus = "1".equals(object.optString("identStatus"));
            bindStatus = "1".equals(object.optString("bindStatus"));
        }
    }

    public final String getOpenId() {
        return openId;
    }

    public final String getSid() {
        return sid;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final String getNickname() {
        return nickname;
    }

    /**
     * The getter names differ from the fields: phoneStatus backs isPhoneVerified, identStatus
     * backs isIdentVerified, and bindStatus backs isBound.
     */
    public final boolean isPhoneVerified() {
        return phoneStatus;
    }

    public final boolean isIdentVerified() {
        return identStatus;
    }

    public final boolean isBound() {
        return bindStatus;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "sid='" + sid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", openId='" + openId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phoneStatus=" + phoneStatus + '\'' +
                ", identStatus=" + identStatus + '\'' +
                ", bindStatus=" + bindStatus +
                '}';
    }
}
