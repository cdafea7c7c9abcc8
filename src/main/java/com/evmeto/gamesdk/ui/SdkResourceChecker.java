/*
 * Checks at runtime whether a host app has integrated everything the SDK needs, and reports the
 * result as text. checkSdkValid runs a fixed sequence of probes: classes on the classpath, an
 * asset, drawable densities, activities resolvable from the manifest, manifest meta-data and an
 * xml resource. Each failing probe appends one line to a shared StringBuilder through
 * appendMessage. The helpers return false instead of throwing, so one missing item does not stop
 * the remaining checks. The joined text is logged, shown as a long toast and returned.
 */
package com.evmeto.gamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.evmeto.livesdk.DouyuLiveSdk;
import com.evmeto.socialize.DYShareAPI;

import java.io.IOException;
import java.io.InputStream;

public final class SdkResourceChecker {

    /**
     * Returns the newline-joined list of problems followed by a pointer to the integration docs,
     * or a single success line when every probe passes. The same text is also shown in a toast, so
     * this must be called on a thread with a Looper, such as the main thread.
     */
    public static String checkSdkValid(Context context) {
        // A null context ends the check early: the message is logged and returned but not shown in
        // a toast, since showing a toast needs the context.
        if (null == context) {
            SdkUtils.logError("SdkValidity", "context为空");
            return "context为空";
        }
        StringBuilder sb = new StringBuilder();

        // Classes are probed by fully qualified name, so a class present under another name counts
        // as missing.
        boolean isAlipayValid = isClassPresent("com.alipay.sdk.app.PayTask");
        if (!isAlipayValid) {
            appendMessage(sb, "alipaySdk-20180601.jar文件没有集成或没有忽略混淆");
        }

        boolean isSocialSdkValid = isClassPresent("com.evmeto.socialize.DYShareAPI");
        if (!isSocialSdkValid) {
            appendMessage(sb, "SocialSDK_Douyu_pro_gameSDK.jar文件没有集成或没有忽略混淆");
        } else if (DYShareAPI.getSDKVersionCode() < 103) {
            appendMessage(sb, "SocialSDK_Douyu_pro_gameSDK.jar不是最新文件");
        }

        boolean isLiveSdkValid = isClassPresent("com.evmeto.livesdk.DouyuLiveSdk");
        if (!isLiveSdkValid) {
            appendMessage(sb, "DouyuLiveSdk.jar文件没有集成或没有忽略混淆");
        } else if (!"1.1.0".equals(DouyuLiveSdk.getSDKVersion())) {
            appendMessage(sb, "DouyuLiveSdk.jar不是最新文件");
        }

        boolean isUpSdkValid = isClassPresent("com.unionpay.uppay.PayActivity");
        if (!isUpSdkValid) {
            appendMessage(sb, "UPPayPluginExPro.jar文件没有集成或没有忽略混淆");
        }

        boolean isUpAssistSdkValid = isClassPresent("com.unionpay.UPPayAssistEx");
        if (!isUpAssistSdkValid) {
            appendMessage(sb, "UPPayAssistEx.jar文件没有集成或没有忽略混淆");
        }

        // The asset is opened rather than listed, so only a file that can actually be read passes.
        boolean isAssetValid = isAssetPresent(context, "data.bin");
        if (!isAssetValid) {
            appendMessage(sb, "data.bin文件没有集成到assets");
        }

        // This drawable must come from the mdpi (160 dpi) density bucket, while the checks below
        // expect xxhdpi; a copy in any other density folder fails.
        boolean isPayResValid = isDensityMatched(context, DrawableIds.sdkPayRes, DisplayMetrics.DENSITY_MEDIUM);
        if (!isPayResValid) {
            appendMessage(sb, "douyu_game_sdk_pay.png文件没有集成到drawable-mdpi");
        }

        // Each remaining drawable must come from the xxhdpi (480 dpi) bucket; the image name in
        // each message is only text, and the check itself uses the DrawableIds id.
        boolean isFloatDarkResValid = isDensityMatched(context, DrawableIds.floatDarkRes, DisplayMetrics.DENSITY_XXHIGH);
        if (!isFloatDarkResValid) {
            appendMessage(sb, "douyu_game_float_dark.png文件没有集成到drawable-xxhdpi");
        }

        boolean isFloatDarkLeftResValid = isDensityMatched(context, DrawableIds.floatDarkLeftRes,
                DisplayMetrics.DENSITY_XXHIGH);
        if (!isFloatDarkLeftResValid) {
            appendMessage(sb, "douyu_game_float_dark_left.png文件没有集成到drawable-xxhdpi");
        }

        boolean isFloatDarkRightResValid = isDensityMatched(context, DrawableIds.floatDarkRightRes,
                DisplayMetrics.DENSITY_XXHIGH);
        if (!isFloatDarkRightResValid) {
            appendMessage(sb, "douyu_game_float_dark_right.png文件没有集成到drawable-xxhdpi");
        }

        boolean isFloatLightResValid = isDensityMatched(context, DrawableIds.floatLightRes,
                DisplayMetrics.DENSITY_XXHIGH);
        if (!isFloatLightResValid) {
            appendMessage(sb, "douyu_game_float_light.png文件没有集成到drawable-xxhdpi");
        }

        boolean isBackNormalResValid = isDensityMatched(context, DrawableIds.backNormalRes, DisplayMetrics.DENSITY_XXHIGH);
        if (!isBackNormalResValid) {
            appendMessage(sb, "douyu_game_back_normal.png文件没有集成到drawable-xxhdpi");
        }

        boolean isBackPressedResValid = isDensityMatched(context, DrawableIds.backPressedRes, DisplayMetrics.DENSITY_XXHIGH);
        if (!isBackPressedResValid) {
            appendMessage(sb, "douyu_game_back_pressed.png文件没有集成到drawable-xxhdpi");
        }

        boolean isCloseNormalResValid = isDensityMatched(context, DrawableIds.closeNormalRes, DisplayMetrics.DENSITY_XXHIGH);
        if (!isCloseNormalResValid) {
            appendMessage(sb, "douyu_game_close_normal.png文件没有集成到drawable-xxhdpi");
        }

        boolean isClosePressedResValid = isDensityMatched(context, DrawableIds.closePressedRes, DisplayMetrics.DENSITY_XXHIGH);
        if (!isClosePressedResValid) {
            appendMessage(sb, "douyu_game_close_pressed.png文件没有集成到drawable-xxhdpi");
        }

        boolean isLoadErrorResValid = isDensityMatched(context, DrawableIds.loadErrorRes, DisplayMetrics.DENSITY_XXHIGH);
        if (!isLoadErrorResValid) {
            appendMessage(sb, "douyu_game_load_error.png文件没有集成到drawable-xxhdpi");
        }

        boolean isMsg1ResValid = isDensityMatched(context, DrawableIds.msg1Res, DisplayMetrics.DENSITY_XXHIGH);
        if (!isMsg1ResValid) {
            appendMessage(sb, "douyu_game_msg1.png文件没有集成到drawable-xxhdpi");
        }

        boolean isMsg2ResValid = isDensityMatched(context, DrawableIds.msg2Res, DisplayMetrics.DENSITY_XXHIGH);
        if (!isMsg2ResValid) {
            appendMessage(sb, "douyu_game_msg2.png文件没有集成到drawable-xxhdpi");
        }

        boolean isSplashLandResValid = isDensityMatched(context, DrawableIds.splashLandRes, DisplayMetrics.DENSITY_XXHIGH);
        if (!isSplashLandResValid) {
            appendMessage(sb, "douyu_game_splash_land.png文件没有集成到drawable-xxhdpi");
        }

        boolean isSplashPortResValid = isDensityMatched(context, DrawableIds.splashPortRes, DisplayMetrics.DENSITY_XXHIGH);
        if (!isSplashPortResValid) {
            appendMessage(sb, "douyu_game_splash_port.png文件没有集成到drawable-xxhdpi");
        }

        boolean isTaskFinnumResValid = isDensityMatched(context, DrawableIds.taskFinnumRes, DisplayMetrics.DENSITY_XXHIGH);
        if (!isTaskFinnumResValid) {
            appendMessage(sb, "douyu_game_task_finnum.png文件没有集成到drawable-xxhdpi");
        }

        boolean isUpdateDialogBgResValid = isDensityMatched(context, DrawableIds.updateDialogBgRes,
                DisplayMetrics.DENSITY_XXHIGH);
        if (!isUpdateDialogBgResValid) {
            appendMessage(sb, "douyu_game_update_dilaog_bg.png文件没有集成到drawable-xxhdpi");
        }

        boolean isNoticeDialogBgLandResValid = isDensityMatched(context, DrawableIds.noticeDialogBgLandRes,
                DisplayMetrics.DENSITY_XXHIGH);
        if (!isNoticeDialogBgLandResValid) {
            appendMessage(sb, "douyu_game_notice_dialog_bg_land.png文件没有集成到drawable-xxhdpi");
        }

        boolean isNoticeDialogBgPortResValid = isDensityMatched(context, DrawableIds.noticeDialogBgPortRes,
                DisplayMetrics.DENSITY_XXHIGH);
        if (!isNoticeDialogBgPortResValid) {
            appendMessage(sb, "douyu_game_notice_dialog_bg_port.png文件没有集成到drawable-xxhdpi");
        }

        boolean isNoticeDialogBtnCloseResValid = isDensityMatched(context, DrawableIds.noticeDialogBtnCloseRes,
                DisplayMetrics.DENSITY_XXHIGH);
        if (!isNoticeDialogBtnCloseResValid) {
            appendMessage(sb, "douyu_game_notice_dialog_btn_close.png文件没有集成到drawable-xxhdpi");
        }

        boolean isWhiteBackNormalResValid = isDensityMatched(context, DrawableIds.whiteBackNormalRes,
                DisplayMetrics.DENSITY_XXHIGH);
        if (!isWhiteBackNormalResValid) {
            appendMessage(sb, "douyu_game_white_theme_back_normal.png文件没有集成到drawable-xxhdpi");
        }

        boolean isWhiteCloseNormalResValid = isDensityMatched(context, DrawableIds.whiteCloseNormalRes,
                DisplayMetrics.DENSITY_XXHIGH);
        if (!isWhiteCloseNormalResValid) {
            appendMessage(sb, "douyu_game_white_theme_close_normal.png文件没有集成到drawable-xxhdpi");
        }

        // Activities are checked by resolving an explicit intent, so they must be declared in the
        // merged manifest under these exact names.
        boolean isAuthProxyActivityValid = isActivityDeclared(context, "com.evmeto.gamesdk.AuthProxyActivity");
        if (!isAuthProxyActivityValid) {
            appendMessage(sb, "com.evmeto.gamesdk.AuthProxyActivity没有在AndroidManifest中配置");
        }

        boolean isDouyuWebActivityValid = isActivityDeclared(context, "com.evmeto.gamesdk.h5.DouyuWebActivity");
        if (!isDouyuWebActivityValid) {
            appendMessage(sb, "com.evmeto.gamesdk.h5.DouyuWebActivity没有在AndroidManifest中配置");
        }

        boolean isH5PayActivityValid = isActivityDeclared(context, "com.alipay.sdk.app.H5PayActivity");
        if (!isH5PayActivityValid) {
            appendMessage(sb, "com.alipay.sdk.app.H5PayActivity没有在AndroidManifest中配置");
        }

        boolean isUpPayActivityValid = isActivityDeclared(context, "com.unionpay.uppay.PayActivity");
        if (!isUpPayActivityValid) {
            appendMessage(sb, "com.unionpay.uppay.PayActivity没有在AndroidManifest中配置");
        }

        boolean isUpPayWapActivityValid = isActivityDeclared(context, "com.unionpay.UPPayWapActivity");
        if (!isUpPayWapActivityValid) {
            appendMessage(sb, "com.unionpay.UPPayWapActivity没有在AndroidManifest中配置");
        }

        // Empty and null meta-data values are both reported as not configured.
        String douyuAppId = SdkUtils.readMetaAppId(context);
        if (TextUtils.isEmpty(douyuAppId)) {
            appendMessage(sb, "DOUYU_APP_ID没有在AndroidManifest中配置");
        }

        String douyuScope = SdkUtils.readMetaAppScope(context);
        if (TextUtils.isEmpty(douyuScope)) {
            appendMessage(sb, "DOUYU_APP_SCOPE没有在AndroidManifest中配置");
        }

        // The xml check looks the name up in the app's own package, so a file under another
        // package name is not found.
        boolean isUpdatePathValid = isXmlResourcePresent(context, "douyu_game_update_file_paths");
        if (!isUpdatePathValid) {
            appendMessage(sb, "douyu_game_update_file_paths.xml没有在res/xml中配置");
        }

        // TextUtils.isEmpty on the builder means no probe failed, and only then is the success
        // line added; otherwise the doc pointer follows the last problem.
        if (TextUtils.isEmpty(sb)) {
            appendMessage(sb, "斗鱼游戏SDK资源检查正确，可开始SDK接入，接入成功后请将游戏apk提供给斗鱼后台打渠道测试支付功能");
        } else {
            appendMessage(sb, "***请参考SDK接入文档***");
        }
        // The result is logged at error level whether or not problems were found.
        SdkUtils.logError("SdkValidity", "checkSdkValid result:" + sb);
        Toast.makeText(context, sb, Toast.LENGTH_LONG).show();
        return sb.toString();
    }

    /**
     * Class.forName also initializes the class; only ClassNotFoundException is caught, so any
     * other loading error propagates to the caller.
     */
    private static boolean isClassPresent(String fullClassName) {
        try {
            Class.forName(fullClassName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the resource through the current configuration and compares the density of the chosen
     * file with dpi; an unknown id or any other exception counts as a mismatch.
     */
    private static boolean isDensityMatched(Context context, int resId, int dpi) {
        try {
            TypedValue tv = new TypedValue();
            context.getResources().getValue(resId, tv, true);
            if (tv.density != dpi) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the package manager resolves an explicit intent for the named class in this app;
     * resolveActivity returns null for an activity that is not declared.
     */
    private static boolean isActivityDeclared(Context context, String fullActivityName) {
        Intent intent = new Intent();
        intent.setClassName(context, fullActivityName);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the asset opens; a missing file throws and yields false, and the stream is
     * closed in the finally block in both paths.
     */
    private static boolean isAssetPresent(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            return (inputStream != null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getIdentifier returns 0 when no xml resource has that name, so 0 means not found; an
     * exception leaves resId at 0 and also yields false.
     */
    private static boolean isXmlResourcePresent(Context context, String xmlName) {
        int resId = 0;
        try {
            resId = context.getResources().getIdentifier(xmlName, "xml", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resId != 0) {
            return true;
        }
        return false;
    }

    /**
     * Adds message to result with a newline before it only when result already has text, so the
     * final text has no leading or trailing newline; an empty or null message is ignored.
     */
    private static void appendMessage(StringBuilder result, String message) {
        if (!TextUtils.isEmpty(message)) {
            if (!TextUtils.isEmpty(result)) {
                result.append("\n");
            }
            result.append(message);
        }
    }

}
