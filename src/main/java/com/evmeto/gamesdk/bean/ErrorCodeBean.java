/*
 * Parses an integer error code from the "error" key, keeping -1770 when the object is null or the
 * value is not an integer.
 */
package com.evmeto.gamesdk.bean;

import org.json.JSONObject;

/**
 * 错误码
 *
 */
public class ErrorCodeBean implements JsonBean {

    /**
     * 错误码
     */
    private int errorCode = -1770;

    @Override
    public final void parse(JSONObject object) {
        if (object != null) {
            try {
                // Integer.valueOf throws on empty or non-numeric text, and that exception is
                // caught here.
                errorCode = Integer.valueOf(object.optString("error"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return 错误码
     */
    public final int getErrorCode() {
        return errorCode;
    }
}
