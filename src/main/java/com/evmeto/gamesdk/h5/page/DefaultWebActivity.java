/*
 * Generic SDK web page that loads whatever URL it was started with. startDefaultPage stores the
 * URL in the params, getStartUrl reads it back, and the same URL loads again when request 301
 * returns RESULT_OK. The window fills the screen in portrait and becomes a left-anchored panel in
 * landscape. Page JavaScript talks to DefaultJsBridge.
 */
package com.evmeto.gamesdk.h5.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.DouyuSdkParams;
import com.evmeto.gamesdk.h5.DouyuWebActivity;
import com.evmeto.gamesdk.ui.SdkUtils;

public class DefaultWebActivity extends BaseWebPage {

    static final String TAG = DefaultWebActivity.class.getSimpleName();

    public static void startDefaultPage(Context context, String url) {
        SdkUtils.logDebug(TAG, "startDefaultPage");
        DouyuSdkParams sdkParams = new DouyuSdkParams();
        sdkParams.put("url", url);
        DouyuWebActivity.startWebPage(context, DefaultWebActivity.class, sdkParams);
    }

    @Override
    public final String getStartUrl() {
        // A missing url param gives an empty string.
        final String url = params.get("url", "");
        SdkUtils.logDebug(TAG, "getUrl url:" + url);
        return url;
    }

    @Override
    protected final PageConfig createWindowConfig() {
        PageConfig config = new PageConfig();
        config.portrait = DouyuGameSdk.getInstance().isGamePortrait();
        if (config.portrait) {
            config.width = PageConfig.UNSET;
            config.height = PageConfig.UNSET;
        } else {
            // The landscape width is half the screen plus 88 dp. For example, on a 1920 px wide
            // display where dpToPx(88f) is 264, the width is 960 + 264 = 1224 px; the height stays
            // UNSET.
            config.width = activity.getResources().getDisplayMetrics().widthPixels / 2 + (int) SdkUtils.dpToPx(88f);
            config.height = PageConfig.UNSET;
            config.gravity = Gravity.LEFT;
        }
        return config;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 301 with RESULT_OK reloads the start URL; every other result is ignored.
        switch (requestCode) {
            case 301:
                if (resultCode == Activity.RESULT_OK) {
                    loadUrl(getStartUrl());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final JsBridge createJsBridge() {
        return new DefaultJsBridge(DefaultWebActivity.this);
    }

}
