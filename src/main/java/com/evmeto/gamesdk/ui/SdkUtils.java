/*
 * Static helper methods for the SDK, covering network state, logging tagged with a "DYSDK."
 * prefix, dp-to-pixel conversion, package and device identifiers, and manifest meta-data. It also
 * stores login state through PrefsHelper, builds MD5-based request signatures, checks installed
 * apps, and builds browser and APK-install intents. The app id, channel id and sub-channel id come
 * from JSON stored in the APK file itself. They are parsed together on first demand and cached in
 * static fields. Most methods take a Context; dpToPx, dpToPxInt and getInstallIntent use the
 * context held by DouyuGameSdk.getInstance() instead.
 */
package com.evmeto.gamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.apk.ZipUtil;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SdkUtils {

    /**
     * The three channel fields below are filled together by loadChannelInfo; while a field is
     * empty, its getter parses the APK again.
     */
    private static String appId;

    private static String channelId;

    private static String subChannelId;

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager mConnectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null)
            return false;
        NetworkInfo[] mNetworkInfos = mConnectivityManager.getAllNetworkInfo();
        if (mNetworkInfos != null) {
            for (int i = 0; i < mNetworkInfos.length; i++) {
                // A network of any type in the CONNECTED state counts as connected.
                if (mNetworkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * log调试
     */
    public static void logDebug(String tag, String msg) {
        // Debug output only appears when DouyuGameSdk.DEBUG is set; logError always logs.
        if (DouyuGameSdk.DEBUG) {
            Log.d("DYSDK." + tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e("DYSDK." + tag, msg);
    }

    /**
     * dp转像素
     */
    public static float dpToPx(float dp) {
        // Returns 0 while the SDK has no context yet.
        Context context = DouyuGameSdk.getInstance().getContext();
        if (context == null)
            return 0.f;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * dp转像素
     */
    public static int dpToPxInt(float dp) {
        Context context = DouyuGameSdk.getInstance().getContext();
        if (context == null)
            return 0;
        // The cast truncates rather than rounds; for example, 11dp at density 1.5 gives 16.5,
        // which becomes 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 获取应用版本名
     */
    public static String getAppVersionName(Context context) {
        if (context == null)
            return "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // A missing version name, or the text "null", comes back as an empty string.
            return nullToEmpty(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取应用code
     */
    public static int getAppVersionCode(Context context) {
        if (context == null)
            return 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取本机wifi地址
     */
    public static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info == null)
            return "";
        // A missing MAC address or an empty connection info gives an empty string.
        return nullToEmpty(info.getMacAddress());
    }

    /**
     * 获取手机imei码
     */
    public static String getDeviceImei(Context context) {
        if (context == null) return "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nullToEmpty(telephonyManager.getDeviceId());
        } catch (Exception e) {
            e.getStackTrace();
            return "";
        }
    }


    /**
     * 获取当前设备的IPv4地址
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, or null
            // when none is found or enumeration fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address)
                        return inetAddress.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取APPID
     */
    public static String readMetaAppId(Context context) {
        return getMetaData(context, "DOUYU_APP_ID");
    }

    /**
     * 读取AppScope
     */
    public static String readMetaAppScope(Context context) {
        return getMetaData(context, "DOUYU_APP_SCOPE");
    }

    /**
     * 从AndroidManifest中读取meta-data
     */
    private static String getMetaData(Context context, String key) {
        // Returns null for a null context, an empty key, missing meta-data, or a value that is not
        // a string.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getString(key);
            } else {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清空登录与绑定状态
     */
    public static void clearLoginState(Context mContext) {
        // The tokens are cleared by storing null, and then the mobile, identity and bind flags are
        // reset to false.
        saveLoginInfo(mContext, null, null);
        PrefsHelper.putBoolean(mContext, "mobile_status", false);
        PrefsHelper.putBoolean(mContext, "ident_status", false);
        PrefsHelper.putBoolean(mContext, "bind_status", false);
    }

    /**
     * 保存access_token与openid
     */
    public static void saveLoginInfo(Context context, String accessToken, String openid) {
        PrefsHelper.putString(context, "access_token", accessToken);
        PrefsHelper.putString(context, "openid", openid);
    }

    /**
     * 获取APPID
     */
    public static String getAppId(Context context) {
        // One load fills all three channel fields. A missing key becomes an empty string, and a
        // failed parse leaves the field unchanged, so each call with an empty value repeats the
        // parse.
        if (TextUtils.isEmpty(appId)) {
            loadChannelInfo(context);
        }
        return appId;
    }

    /**
     * 获取渠道ID
     */
    public static String getChannelId(Context context) {
        if (TextUtils.isEmpty(channelId)) {
            loadChannelInfo(context);
        }
        return channelId;
    }

    /**
     * 获取子渠道ID
     */
    public static String getSubChannelId(Context context) {
        if (TextUtils.isEmpty(subChannelId)) {
            loadChannelInfo(context);
        }
        return subChannelId;

    }

    /**
     * 解析渠道包信息
     */
    private static void loadChannelInfo(Context context) {
        if(context==null){
            return;
        }
        try {
            String apkPath=context.getApplicationInfo().sourceDir;
            // The APK's zip comment is read first, and the signing-block text is the fallback when
            // the comment is empty. The text must be a JSON object; its appid, ch1id and ch2id
            // keys fill the three fields.
            String channelInfo=ZipUtil.readZipComment(apkPath,"UTF-8");
            if(TextUtils.isEmpty(channelInfo)){
                channelInfo=ZipUtil.readSigningBlockText(apkPath);
            }
            JSONObject jsonObject=new JSONObject(channelInfo);
            appId=jsonObject.optString("appid");
            channelId=jsonObject.optString("ch1id");
            subChannelId=jsonObject.optString("ch2id");

        }catch (Exception e){
            // Any failure, including missing text or invalid JSON, is logged and leaves the cached
            // fields unchanged.
            logError("parseChannel", "获取渠道包信息失败");
        }
    }

    /**
     * md5加密
     */
    public static String md5(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(string.getBytes("UTF-8"));
            byte[] resultByte = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : resultByte) {
                // Each byte is written as two lowercase hex digits, so 0x0a becomes "0a" and the
                // digest is always 32 characters long.
                if (Integer.toHexString(0xFF & b).length() == 1)
                    sb.append("0").append(Integer.toHexString(0xFF & b));
                else
                    sb.append(Integer.toHexString(0xFF & b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is returned on any failure, including a null input, whose exception is
        // thrown inside the try.
        return "";
    }

    /**
     * 生成时间戳(秒)
     */
    public static String currentTimestamp() {
        // Integer division drops the milliseconds; for example, 1700000000123 ms gives
        // "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 生成签名
     */
    public static String buildSignature(Map<String, String> params) {
        if (params == null || params.size() <= 0)
            return "";
        // Keys are sorted in natural string order and joined as key=value pairs with "&". The
        // fixed key suffix is appended, and the MD5 of the whole string is upper-cased. For
        // example, {b=2, a=1} signs "a=1&b=2&key=…". A null value is written as "null".
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            if (sb.length() != 0)
                sb.append("&");
            sb.append(key).append("=").append(params.get(key));
        }
        sb.append("&key=YOUR_SIGN_KEY");
        return md5(sb.toString()).toUpperCase();
    }

    /**
     * 是否已安装应用
     */
    public static boolean isAppInstalled(Context context, String packageName, int versionCode) {
        if (context == null || TextUtils.isEmpty(packageName))
            return false;
        List<PackageInfo> pkgInfos = context.getPackageManager().getInstalledPackages(0);
        if (pkgInfos != null) {
            for (int i = 0; i < pkgInfos.size(); i++) {
                if (packageName.equals(pkgInfos.get(i).packageName)) {
                    // A versionCode of 0 or less accepts any installed version; otherwise the
                    // installed code must be at least the requested one. For example, installed 5
                    // passes for 3 but fails for 6.
                    return versionCode > 0 ? pkgInfos.get(i).versionCode >= versionCode : true;
                }
            }
        }
        return false;
    }


    /**
     * 文本处理
     */
    public static String formatHtml(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        // Newlines are turned into <br> first because HTML parsing would otherwise collapse them;
        // the result is the plain text with tags removed.
        str = str.trim().replace("\n", "<br>");
        return String.valueOf(Html.fromHtml(str));
    }

    /**
     * 打开html5页面
     */
    public static void openBrowser(Context mContext) {
        if (mContext == null)
            return;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // The page address carries the app id from the channel info, which can be empty when
            // the channel info could not be read.
            intent.setData(Uri.parse("https://www.gamecenter.example/client/mobile?appid=" + getAppId(mContext)));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String nullToEmpty(String val) {
        // The literal text "null" in any letter case, with surrounding spaces, is also treated as
        // empty; for example, " NULL " gives "".
        return (TextUtils.isEmpty(val) || "null".equals(val.trim().toLowerCase())) ? "" : val;
    }

    /**
     * 获取app图标资源id
     */
    public static int getLauncherIconId(Context context) {
        if (context == null)
            return 0;
        try {
            PackageManager mPackageManager = context.getPackageManager();
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(mPackageInfo.packageName);
            List<ResolveInfo> apps = mPackageManager.queryIntentActivities(intent, 0);
            // The first launcher activity's icon is used. An empty list makes next() throw, and
            // the catch below turns that into 0.
            ResolveInfo ri = apps.iterator().next();
            ActivityInfo ai = null;
            if (ri != null) {
                ai = ri.activityInfo;
            }
            return (ai != null) ? ai.getIconResource() : 0;
        } catch (Exception e) {
            logDebug("getAppIconId", e.getMessage());
        }
        return 0;
    }

    /**
     * 获取安装apk的Intent
     */
    public static Intent getInstallIntent(String path) {
        Context context = DouyuGameSdk.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(path)) {
            logDebug("getInstallIntent", "无法安装");
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            logDebug("getInstallIntent", "文件不存在");
            return null;
        }
        Intent intent = null;
        try {
            intent = new Intent();
            // The new-task flag lets this intent be started from the SDK's non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//安卓7.0以上
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                data = Uri.fromFile(file);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } catch (Exception e) {
            logDebug("getInstallIntent", e.getMessage());
            intent = null;
        }
        return intent;
    }
}
