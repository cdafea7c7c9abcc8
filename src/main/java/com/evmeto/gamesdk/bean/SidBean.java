/*
 * Holds the sid read from the sid key of the response.
 */
package com.evmeto.gamesdk.bean;

import org.json.JSONObject;

/**
 * sid
 *
 */
public class SidBean implements JsonBean {

    /**
     * sid
     */
    private String sid;

    @Override
    public final void parse(JSONObject object) {
        // A null object keeps sid null, while a missing key gives an empty string; SidCallback
        // passes either value on.
        if (object != null) {
            sid = object.optString("sid");
        }
    }

    /**
     * @return sid
     */
    public final String getSid() {
        return sid;
    }

    @Override
    public String toString() {
        return "SidBean{" +
                "sid='" + sid + '\'' +
                '}';
    }
}
