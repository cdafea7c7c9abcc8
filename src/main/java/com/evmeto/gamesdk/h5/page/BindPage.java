/*
 * Web page for binding a phone number or completing real-name ID verification. The static starters
 * put a type and a source into the parameters and launch the host activity with request code 301.
 * The type picks the start URL and the title, and the source picks the window size. Closing sets
 * RESULT_CANCELED, while BindJsBridge sets RESULT_OK on success.
 */
package com.evmeto.gamesdk.h5.page;

import android.app.Activity;
import android.view.Gravity;

import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.DouyuSdkParams;
import com.evmeto.gamesdk.h5.DouyuWebActivity;
import com.evmeto.gamesdk.http.APIConfig;
import com.evmeto.gamesdk.ui.SdkUtils;

/**
 * 绑定页(M版)
 */
public class BindPage extends BaseWebPage {

    static final String tag = BindPage.class.getSimpleName();

    public static void startBindMobile(Activity activity, String source) {
        SdkUtils.logDebug(tag, "startBindMobilePage source:".concat(String.valueOf(source)));
        DouyuSdkParams sdkParams = new DouyuSdkParams();
        sdkParams.put(typeKey, validMobileValue);
        sdkParams.put("source", source);
        // 301 is the request code PayPage.onActivityResult matches to resume payment after
        // verification.
        DouyuWebActivity.startWebPageForResult(activity, BindPage.class, sdkParams, 301);
    }

    public static void startBindId(Activity activity, String source) {
        SdkUtils.logDebug(tag, "startBindIDPage source:".concat(String.valueOf(source)));
        DouyuSdkParams sdkParams = new DouyuSdkParams();
        sdkParams.put(typeKey, validIdValue);
        sdkParams.put("source", source);
        DouyuWebActivity.startWebPageForResult(activity, BindPage.class, sdkParams, 301);
    }

    /**
     * These keys and values are shared with BindJsBridge, which reads the same type to choose its
     * preference flag.
     */
    static String typeKey = "valid_type";
    static String validMobileValue = "valid_mobile";
    static String validIdValue = "valid_id";

    @Override
    public final String getStartUrl() {
        String url = null;

        String type = params.get(typeKey, null);

        if (validMobileValue.equals(type)) {// 需要验证手机
            url = APIConfig.apiHost + "/app/member/changePhone/";
        } else if (validIdValue.equals(type)) {// 需要验证身份证
            url = APIConfig.apiHost + "/v1/game/adultValid?tab=ID";
        }

        // An absent or unknown type falls through both branches, so null is returned.
        SdkUtils.logDebug(tag, "getUrl url:".concat(String.valueOf(url)));
        return url;
    }

    @Override
    protected final PageConfig createWindowConfig() {
        PageConfig config = new PageConfig();
        // source_mine gives the full window in portrait or a left-aligned panel in landscape,
        // source_pay gives a fixed 288x294 dp box, and any other source gives a centered 288x428
        // dp portrait box.
        String source = params.get("source", null);

        if ("source_mine".equals(source)) {
            if (DouyuGameSdk.getInstance().isGamePortrait()) {
                config.portrait = true;
                // Both sizes UNSET makes BaseWebPage.bind switch the window to the dark
                // background.
                config.width = PageConfig.UNSET;
                config.height = PageConfig.UNSET;
            } else {
                config.portrait = false;
                // Half the screen width plus 88 dp: on a 1920 px wide screen where dpToPx(88)
                // gives 264, the width is 960 + 264 = 1224 px. This reads the activity's
                // resources, so bind must have set activity first.
                config.width = (activity.getResources().getDisplayMetrics().widthPixels / 2) + (int) SdkUtils.dpToPx(88);
                config.height = PageConfig.UNSET;

                config.gravity = Gravity.LEFT;
            }
        } else if ("source_pay".equals(source)) {
            config.portrait = DouyuGameSdk.getInstance().isGamePortrait();
            config.width = (int) SdkUtils.dpToPx(288);
            // Gravity is not set here, so the PageConfig default stays; the size matches PayPage's
            // own window.
            config.height = (int) SdkUtils.dpToPx(294);
        } else {
            config.portrait = true;
            config.width = (int) SdkUtils.dpToPx(288);
            config.height = (int) SdkUtils.dpToPx(428);

            config.gravity = Gravity.CENTER;
        }

        return config;
    }

    @Override
    protected final String getTitle() {
        String title;

        String type = params.get(typeKey, null);

        if (validMobileValue.equals(type)) {// 需要验证手机
            title = "绑定手机号";
        } else if (validIdValue.equals(type)) {// 需要验证身份证
            title = "实名认证";
        } else {
            // Unknown types keep the generic base title.
            title = super.getTitle();
        }
        return title;
    }

    @Override
    public final void onCloseClick() {
        // 在关闭前返回未绑定成功
        activity.setResult(Activity.RESULT_CANCELED);
        // The result is set before super calls finish, so the caller receives RESULT_CANCELED.
        super.onCloseClick();
    }

    @Override
    public final JsBridge createJsBridge() {
        // Swaps in BindJsBridge so that a successful finish stores the flag and RESULT_OK.
        return new BindJsBridge(this);
    }
}
