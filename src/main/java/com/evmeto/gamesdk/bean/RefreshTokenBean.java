/*
 * Holds the result of a token refresh: the new access token and openid, read from the snake_case
 * keys access_token and openid.
 */
package com.evmeto.gamesdk.bean;

import org.json.JSONObject;

/**
 * 刷新token
 *
 */
public class RefreshTokenBean implements JsonBean {

    /**
     * accessToken
     */
    private String accessToken;
    /**
     * openId
     */
    private String openId;

    @Override
    public final void parse(JSONObject object) {
        if (object != null) {
            // The key here is access_token, unlike LoginBean, which reads accessToken; a null
            // object leaves both fields null.
            accessToken = object.optString("access_token");
            openId = object.optString("openid");
        }
    }

    /**
     * @return accessToken
     */
    public final String getAccessToken() {
        return accessToken;
    }

    /**
     * @return openId
     */
    public final String getOpenId() {
        return openId;
    }

    @Override
    public String toString() {
        return "RefreshTokenBean{" +
                "accessToken='" + accessToken + '\'' +
                ", openId='" + openId + '\'' +
                '}';
    }
}
