/*
 * Holds the common response envelope: code and msg as strings, and data as a raw JSONObject left
 * unparsed.
 */
package com.evmeto.gamesdk.bean;

import org.json.JSONObject;

/**
 * 基本bean
 *
 */
public class BaseBean implements JsonBean {

    /**
     * 状态码
     */
    private String code;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 数据
     */
    private JSONObject data;

    @Override
    public final void parse(JSONObject object) {
        // With a null object all three fields stay null; otherwise a missing code or msg becomes
        // an empty string via optString, and missing or non-object data becomes null.
        if (object != null) {
            code = object.optString("code");
            msg = object.optString("msg");
            data = object.optJSONObject("data");
        }
    }

    /**
     * @return 状态码
     */
    public final String getCode() {
        return code;
    }

    /**
     * @return 提示信息
     */
    public final String getMsg() {
        return msg;
    }

    /**
     * @return 数据
     */
    public final JSONObject getData() {
        return data;
    }


    @Override
    public String toString() {
        return "BaseBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
