// A plain stand-in for the sign-in listener of the video app's social SDK, not the real SDK.
package com.evmeto.socialize;

import java.util.Map;

/**
 * 授权登录结果回调
 */
public interface DYAuthListener {

    /**
     * data holds "code", the authorization code the app returned.
     */
    void onSuccess(Map data);

    void onError(String errorCode, String msg);

    void onCancel();
}
