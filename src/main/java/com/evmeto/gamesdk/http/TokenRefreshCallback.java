package com.evmeto.gamesdk.http;

import android.text.TextUtils;

import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.RefreshTokenBean;
import com.evmeto.gamesdk.ui.SdkUtils;

final class TokenRefreshCallback implements ResultCallback{
    final JsonCallback holder;
    final RequestBuilder request;

    TokenRefreshCallback(JsonCallback holder, RequestBuilder request) {
        this.holder = holder;
        this.request = request;
    }

    @Override
    public final void onFailure(String code, String message) {
        // 清除缓存
        SdkUtils.clearLoginState(holder.context);


        // 回调错误信息
        if(holder.callback != null) {
            holder.callback.onFailure(code, message);
        }

    }

    @Override
    public final void onSuccess(JsonBean bean) {
        // 拿到新Token，重新请求API
        RefreshTokenBean tokenBean = (RefreshTokenBean)bean;
        TokenRefreshCallback current = this;
        if(tokenBean != null && !TextUtils.isEmpty(tokenBean.getAccessToken()) && !TextUtils.isEmpty(tokenBean.getOpenId())) {
            SdkUtils.saveLoginInfo(current.holder.context, tokenBean.getAccessToken(), tokenBean.getOpenId());
            RequestBuilder pending = current.request;
            if((pending == null || TextUtils.isEmpty(pending.url)) && current.holder != null) {
                current.holder.onFailure(pending, "-102", "网络请求参数异常");
            } else {
                // 用新Token重新请求
                pending.addParam("access_token", tokenBean.getAccessToken()).addParam("openid", tokenBean.getOpenId());
                HttpClient.executor.execute(new RequestTask(pending, current.holder));
            }
        } else {
            if(current.holder.callback != null) {
                current.holder.callback.onFailure("-103", "更新Token失败");
            }

        }
    }
}
