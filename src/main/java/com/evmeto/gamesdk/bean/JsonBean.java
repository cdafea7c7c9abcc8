package com.evmeto.gamesdk.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 接口类
 *
 */
public interface JsonBean extends Serializable {

    /**
     * json解析
     *
     * @param object JSONObject
     */
    void parse(JSONObject object);
}
