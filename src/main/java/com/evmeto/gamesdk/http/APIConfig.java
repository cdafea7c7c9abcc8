package com.evmeto.gamesdk.http;

/**
 * 接口地址配置
 */
public final class APIConfig {

    /**
     * 服务器地址, 可由系统属性gamesdk.apiHost指定(例如本机的替身服务器)
     */
    public static String apiHost = System.getProperty("gamesdk.apiHost", "https://api.gamesdk.example");
}
