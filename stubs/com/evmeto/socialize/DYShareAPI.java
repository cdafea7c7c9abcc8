// A plain stand-in for the social SDK's sign-in through the video app, not the real SDK.
package com.evmeto.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过斗鱼客户端授权登录
 */
public final class DYShareAPI {

    /**
     * The request code of the app's sign-in page. It differs from the codes the game SDK uses itself.
     */
    public static final int REQUEST_CODE = 0x4459;

    static final String ACTION_OAUTH = "com.evmeto.socialize.action.OAUTH";
    static final String APP_PACKAGE = "air.tv.douyu.android";
    static final String ERROR_NOT_INSTALLED = "-1";

    private static DYShareAPI instance;

    private DYAuthListener listener;

    private DYShareAPI() {
    }

    public static synchronized DYShareAPI get(Context ctx) {
        if (instance == null) {
            instance = new DYShareAPI();
        }
        return instance;
    }

    public static int getSDKVersionCode() {
        return 103;
    }

    /**
     * Opens the app's sign-in page. The result comes back through the activity's onActivityResult, which must pass
     * it on to {@link #onActivityResult(int, int, Intent)}.
     */
    public void doOAuthVerify(Activity activity, DYAuthListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        Intent intent = new Intent(ACTION_OAUTH);
        intent.setPackage(APP_PACKAGE);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            this.listener = null;
            listener.onError(ERROR_NOT_INSTALLED, "未安装斗鱼客户端");
            return;
        }
        this.listener = listener;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        DYAuthListener current = listener;
        listener = null;
        if (current == null) {
            return;
        }
        String code = data != null ? data.getStringExtra("code") : null;
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(code)) {
            Map<String, String> result = new HashMap<String, String>();
            result.put("code", code);
            current.onSuccess(result);
        } else {
            current.onCancel();
        }
    }
}
