/*
 * Wraps a chainable string-to-string parameter bag backed by a HashMap. It carries results such as
 * the sid and pay order fields, with the key names defined as constants.
 */
package com.evmeto.gamesdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DouyuSdkParams implements Serializable {

    public static final String SID = "sid";
    public static final String THIRD_ORDER_ID = "third_order_id";
    public static final String AREA_ID = "area_id";
    public static final String ROLE_NAME = "role_name";
    public static final String TITLE = "title";
    public static final String AMOUNT = "amount";
    public static final String SIGN = "sign";
    public static final String CALLBACK = "callback";
    public static final String METHOD_VERSION = "method_version";
    public static final String METHOD_V1 = "v1";
    public static final String METHOD_V2 = "v2";

    private Map<String, String> params;

    public DouyuSdkParams() {
        params = new HashMap<String, String>();
    }

    /**
     * Returns this so calls chain, as in new DouyuSdkParams().put("sid", sid).
     */
    public DouyuSdkParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public DouyuSdkParams putAll(Map<String, String> map) {
        params.putAll(map);
        return this;
    }

    /**
     * Returns the default both for absent keys and for keys mapped to null. After put("sid", "x"),
     * get("sid", "") gives "x" and get("amount", "0") gives "0".
     */
    public String get(String key, String defaultValue) {
        String result = params.get(key);
        return result == null ? defaultValue : result;
    }

    public void remove(String key) {
        params.remove(key);
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public Iterator<Map.Entry<String, String>> iterator() {
        if (params != null) {
            return params.entrySet().iterator();
        }
        return null;
    }

    /**
     * Returns the backing map itself, so changes made through it show up in this object.
     */
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
