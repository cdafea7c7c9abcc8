// A plain stand-in for the live streaming SDK, not the real SDK. Live streaming is not rebuilt here.
package com.evmeto.livesdk;

import android.app.Activity;
import android.widget.Toast;

/**
 * 直播
 */
public final class DouyuLiveSdk {

    private static DouyuLiveSdk instance;

    /**
     * The app id live was started with, or null when it is stopped.
     */
    public String liveAppId;

    private DouyuLiveSdk() {
    }

    public static synchronized DouyuLiveSdk getInstance() {
        if (instance == null) {
            instance = new DouyuLiveSdk();
        }
        return instance;
    }

    public static String getSDKVersion() {
        return "1.1.0";
    }

    public void startLive(Activity activity, String appId) {
        liveAppId = appId;
        if (activity != null) {
            Toast.makeText(activity, "直播服务不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public void stopLive(Activity activity) {
        liveAppId = null;
    }
}
