/*
 * Holds the SDK switches and URLs: the floating ball switch and URL, the real-name and
 * phone-binding switches, and the h5 task entry. Each switch is true only when its key reads as
 * "1"; any other value or a missing key gives false.
 */
package com.evmeto.gamesdk.bean;

import org.json.JSONObject;

/**
 * sdk配置
 *
 */
public class SdkConfigBean implements JsonBean {

    /**
     * 悬浮球开关
     */
    private boolean ballSwitch;
    /**
     * 悬浮球网址
     */
    private String ballUrl;
    /**
     * 实名制验证开关
     */
    private boolean verifiedSwitch;
    /**
     * 手机号绑定开关
     */
    private boolean mobileSwitch;
    /**
     * h5任务入口
     */
    private String h5TaskEntry;

    @Override
    public final void parse(JSONObject object) {
        if (object != null) {
            // The ball fields read the keys ballSwitch3 and ballUrl3, so JSON that carries only
            // ballSwitch or ballUrl leaves the ball off and its URL empty.
            ballSwitch = "1".equals(object.optString("ballSwitch3"));
            ballUrl = object.optString("ballUrl3");
            verifiedSwitch = "1".equals(object.optString("verifiedSwitch"));
            mobileSwitch = "1".equals(object.optString("mobileSwitch"));
            // A missing h5TaskEntry becomes an empty string, which SdkConfigCallback caches as it
            // is.
            h5TaskEntry = object.optString("h5TaskEntry");
        }
    }

    public final boolean isBallSwitch() {
        return ballSwitch;
    }

    public final String getBallUrl() {
        return ballUrl;
    }

    public final boolean isVerifiedSwitch() {
        return verifiedSwitch;
    }

    public final boolean isMobileSwitch() {
        return mobileSwitch;
    }

    public final String getH5TaskEntry() {
        return h5TaskEntry;
    }

    @Override
    public String toString() {
        return "SdkConfigBean{" +
                "ballSwitch=" + ballSwitch +
                ", ballUrl='" + ballUrl + '\'' +
                ", verifiedSwitch=" + verifiedSwitch +
                ", mobileSwitch=" + mobileSwitch +
                ", h5TaskEntry=" + h5TaskEntry +
                '}';
    }
}
