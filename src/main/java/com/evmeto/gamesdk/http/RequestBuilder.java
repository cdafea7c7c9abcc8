/*
 * Mutable description of one HTTP request: its method, url, timeout, parameters and headers.
 * Chained setters fill it, and RequestTask reads the fields directly on a pool thread.
 */
package com.evmeto.gamesdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestBuilder {

    // 请求方式GET或POST
    String method;

    // 请求URL
    String url;

    // 超时ms
    int timeout;

    // Query参数
    Map<String, String> params;

    // 请求头信息
    Map<String, String> headers;

    /**
     * Package-private constructor; HttpClient.get and post pass "GET" or "POST" as the method.
     */
    RequestBuilder(String method) {
        this.method = method;
    }

    // 设置url
    public final RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }


    /**
     * @return url
     */
    public final String getUrl() {
        return this.url;
    }

    // 超时设为2s，不调用时默认10s
    public final RequestBuilder setShortTimeout() {
        // The value applies to both the connect and the read timeout in RequestTask.
        this.timeout = 2 * 1000;
        return this;
    }

    // 请求参数
    public final RequestBuilder setParams(Map<String, String> params) {
        // Replaces any map built by addParam. The caller's map is stored as is, so later addParam
        // calls write into that same map.
        this.params = params;
        return this;
    }

    // 请求参数
    public final RequestBuilder addParam(String key, String val) {

        if(params == null) {
            // LinkedHashMap keeps insertion order, so parameters appear in the query or body in
            // the order they were added.
            params = new LinkedHashMap<>();
        }

        // A repeated key overwrites its earlier value.
        params.put(key, val);

        return this;
    }

    // 请求头信息
    public final RequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

}
