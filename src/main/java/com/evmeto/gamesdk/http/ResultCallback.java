/*
 * Receives either the parsed bean or the server's code and message for one request.
 */
package com.evmeto.gamesdk.http;

import com.evmeto.gamesdk.bean.JsonBean;

/**
 * 接口请求结果回调
 */
public interface ResultCallback<T extends JsonBean> {

    void onSuccess(T bean);

    void onFailure(String code, String msg);
}
