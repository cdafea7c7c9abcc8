/*
 * Parses each reply's envelope with BaseBean. Code "0" builds a fresh beanClass instance from the
 * data part and hands it on. A login-overdue code on a request that carried access_token starts
 * one token refresh through ApiClient.verifyToken and TokenRefreshCallback. Any other code becomes
 * onFailure with the reply's code and message.
 */
package com.evmeto.gamesdk.http;

import android.content.Context;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.bean.BaseBean;
import com.evmeto.gamesdk.bean.JsonBean;

import org.json.JSONObject;

/**
 * 把接口返回的json转换为对应的bean, 登录过期时刷新一次token后重新请求
 */
final class JsonCallback implements RequestListener {

    final Context context;
    final ResultCallback callback;
    final Class<? extends JsonBean> beanClass;
    // 已刷新过token(或本身就是刷新token的请求)时不再刷新
    boolean renewed;

    JsonCallback(Context context, ResultCallback callback, Class<? extends JsonBean> beanClass) {
        this.context = context;
        this.callback = callback;
        this.beanClass = beanClass;
    }

    @Override
    public void onSuccess(RequestBuilder request, JSONObject json) {
        BaseBean base = new BaseBean();
        base.parse(json);
        if ("0".equals(base.getCode())) {
            JsonBean bean = null;
            try {
                // beanClass needs a public no-argument constructor. If creating or parsing throws,
                // the trace is printed and the callback still gets onSuccess, with null or a
                // partly filled bean.
                bean = beanClass.newInstance();
                bean.parse(base.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onSuccess(bean);
            }
        } else if (DouyuCallback.CODE_LOGIN_OVERDUE.equals(base.getCode()) && !renewed
                && request.params != null && request.params.containsKey("access_token")) {
            // Set before the refresh starts, so a later overdue reply seen by this callback is
            // reported instead of refreshed again.
            renewed = true;
            ApiClient.getInstance().verifyToken(context, new TokenRefreshCallback(this, request));
        } else {
            onFailure(request, base.getCode(), base.getMsg());
        }
    }

    @Override
    public void onFailure(RequestBuilder request, String code, String reason) {
        if (callback != null) {
            callback.onFailure(code, reason);
        }
    }
}
