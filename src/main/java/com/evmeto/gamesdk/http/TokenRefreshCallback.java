/*
 * Handles the result of a token refresh for a JsonCallback. On failure it clears the saved login
 * state and forwards the error. On success it saves the new access token and openid, adds both to
 * the original request's parameters, and queues a fresh RequestTask on the shared executor with
 * the holder as listener.
 */
package com.evmeto.gamesdk.http;

import android.text.TextUtils;

import com.evmeto.gamesdk.DouyuCallback;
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
        // Both the token and the openid must be non-empty; otherwise the refresh is reported as
        // CODE_SERVER_ERROR and nothing is saved.
        if(tokenBean != null && !TextUtils.isEmpty(tokenBean.getAccessToken()) && !TextUtils.isEmpty(tokenBean.getOpenId())) {
            SdkUtils.saveLoginInfo(holder.context, tokenBean.getAccessToken(), tokenBean.getOpenId());
            if((request == null || TextUtils.isEmpty(request.url)) && holder != null) {
                // Without a url there is nothing to retry. The new token is already saved, but the
                // caller gets CODE_DEV_ERROR.
                holder.onFailure(request, DouyuCallback.CODE_DEV_ERROR, "网络请求参数异常");
            } else {
                // 用新Token重新请求
                request.addParam("access_token", tokenBean.getAccessToken()).addParam("openid", tokenBean.getOpenId());
                // The retry runs on the pool, and its result reaches the holder through its
                // RequestListener methods.
                HttpClient.executor.execute(new RequestTask(request, holder));
            }
        } else {
            if(holder.callback != null) {
                holder.callback.onFailure(DouyuCallback.CODE_SERVER_ERROR, "更新Token失败");
            }

        }
    }
}
