/*
 * Runs the H5 payment flow. bind checks the order parameters: v2 needs seven fields and an integer
 * amount, v1 needs an order id and a callback, and a failed check reports CODE_DEV_ERROR and
 * returns false. loadStartUrl first sends an unverified player to BindPage with request code 301
 * and resumes in onActivityResult; once the cashier page loads, it receives buildPayJson through
 * PayWebViewClient. A link to an outside app goes through onOpenUrl, which needs the sdkToken that
 * extractSdkToken cuts from a URL and, one second after the launch, runs HideLayoutTask, whose
 * dialog leads to the order query. sdkToken and progressDialog are shared with those helper
 * classes.
 */
package com.evmeto.gamesdk.h5.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.DouyuSdkParams;
import com.evmeto.gamesdk.h5.DouyuWebActivity;
import com.evmeto.gamesdk.http.APIConfig;
import com.evmeto.gamesdk.ui.CallbackDispatcher;
import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.h5.WebLayout;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 支付页面(M版)
 */
public class PayPage extends BaseWebPage {

    static final String tag = PayPage.class.getSimpleName();

    public static void start(Context context, DouyuSdkParams params) {
        SdkUtils.logDebug(tag, "startPayPage");
        DouyuWebActivity.startWebPage(context, PayPage.class, params);
    }

    /**
     * Empty means no token; extractSdkToken sets it, and the confirmation listeners send it with
     * the order query.
     */
    String sdkToken = "";
    /**
     * Shared by both confirmation listeners, which create and show it, and by OrderQueryCallback,
     * which cancels it.
     */
    ProgressDialog progressDialog;

    /**
     * Bound to the main looper, so the delayed HideLayoutTask runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created at the first outside-app launch and then reused; unbind removes it if it is still
     * pending.
     */
    private Runnable hideTask = null;

    @Override
    public final boolean bind(Activity activity, WebLayout webLayout, DouyuSdkParams params) {
        // The base result is returned only when the checks below pass; each failing check returns
        // false itself.
        boolean bindResult = super.bind(activity, webLayout, params);

        // Any method_version other than v2, an absent one included, takes the v1 path and is
        // rewritten to v1.
        if ("v2".equals(this.params.get("method_version", null))) {
            //参数检查
            if (!TextUtils.isEmpty(this.params.get("third_order_id", null))
                    && !TextUtils.isEmpty(this.params.get("area_id", null))
                    && !TextUtils.isEmpty(this.params.get("role_name", null))
                    && !TextUtils.isEmpty(this.params.get("title", null))
                    && !TextUtils.isEmpty(this.params.get("amount", null))
                    && !TextUtils.isEmpty(this.params.get("sign", null))
                    && !TextUtils.isEmpty(this.params.get("callback", null))) {

                try {
                    // Example: "1000" passes, while "10.5", "abc" and "3000000000" (above
                    // Integer.MAX_VALUE) throw and end binding.
                    Integer.valueOf(this.params.get("amount", null));
                } catch (NumberFormatException e) {
                    CallbackDispatcher.notifyPayError(DouyuCallback.CODE_DEV_ERROR, "amount应为整型数据单位为分");
                    // A failed check returns false, so DouyuWebActivity finishes without loading
                    // the cashier or the real-name page.
                    return false;//终止流程
                }

            } else {
                CallbackDispatcher.notifyPayError(DouyuCallback.CODE_DEV_ERROR, "订单号，游戏区，角色名，标题，金额，签名，Callback为空");
                return false;//终止流程
            }
        } else {
            // The v1 marker is written before the check, so it is set even when binding then
            // fails.
            this.params.put("method_version", "v1");

            if (TextUtils.isEmpty(this.params.get("third_order_id", null))
                    || TextUtils.isEmpty(this.params.get("callback", null))) {
                CallbackDispatcher.notifyPayError(DouyuCallback.CODE_DEV_ERROR, "订单号，Callback为空");
                return false;
            }
        }
        return bindResult;
    }

    @Override
    public final void unbind() {
        if (hideTask != null) {
            // Dropping the pending task keeps HideLayoutTask from using the activity and layout
            // that super.unbind clears.
            handler.removeCallbacks(hideTask);
        }
        super.unbind();
    }

    /**
     * 返回当前页URL
     */
    @Override
    public final String getStartUrl() {
        return APIConfig.apiHost + "/App/Pay/cps";
    }

    @Override
    protected final String getTitle() {
        return "支付";
    }

    @Override
    protected final PageConfig createWindowConfig() {
        PageConfig config = new PageConfig();

        config.portrait = DouyuGameSdk.getInstance().isGamePortrait();
        // The same fixed 288x294 dp box as BindPage's source_pay window; gravity keeps the
        // PageConfig default.
        config.width = (int) SdkUtils.dpToPx(288);
        config.height = (int) SdkUtils.dpToPx(294);

        return config;
    }

    @Override
    public final void onCloseClick() {
        // super finishes the activity first, and the cancel callback goes out after.
        super.onCloseClick();
        CallbackDispatcher.notifyPayError(DouyuCallback.CODE_CANCEL, "支付取消");
    }

    @Override
    public final void loadStartUrl() {
        // BindJsBridge stores ident_status as true after real-name success; unless the stored flag
        // reads true, verification runs first, in the pay-sized window.
        if (!PrefsHelper.getBoolean(activity, "ident_status")) {
            // 说明玩家未实名认证
            BindPage.startBindId(activity, "source_pay");//进入实名流程
        } else {
            //进入支付
            super.loadStartUrl();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 301 is the request code that both BindPage starters use.
        if (requestCode == 301) {// 实名页面结果
            if (resultCode == Activity.RESULT_OK) {
                // Calls super to load the cashier directly instead of repeating this override's
                // flag check.
                super.loadStartUrl();//实名成功,进入支付
            } else {
                CallbackDispatcher.notifyPayError(DouyuCallback.CODE_PAY_ERROR, "支付失败");//未进入支付,直接通知失败
                activity.finish();
            }
        } else {
            // Only codes 10 and 400 are handled here; any other code leaves the activity open with
            // no callback.
            switch (requestCode) {
                case 10:
                    if (data != null) {
                        String payResult = data.getStringExtra("pay_result");
                        // The match ignores case, so SUCCESS also counts; a missing extra is null
                        // and falls through to failure.
                        if ("success".equalsIgnoreCase(payResult)) {
                            CallbackDispatcher.notifyPaySuccess();
                        } else if ("cancel".equalsIgnoreCase(payResult)) {
                            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_CANCEL, "支付取消");
                        } else {
                            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_PAY_ERROR, "支付失败");
                        }
                    } else {
                        CallbackDispatcher.notifyPayError(DouyuCallback.CODE_PAY_ERROR, "支付失败");
                    }
                    activity.finish();
                    break;
                case 400:
                    CallbackDispatcher.notifyPaySuccess();
                    activity.finish();
                    break;

            }
        }
    }

    @Override
    public final JsBridge createJsBridge() {
        return new PayJsBridge(this);
    }

    @Override
    public final WebClient createWebViewClient() {
        return new PayWebViewClient(this);
    }

    /**
     * 读取环境参数拼接支付json串
     *
     * @return 支付json串
     */
    final String buildPayJson() {
        String appId = SdkUtils.getAppId(activity);
        String token = PrefsHelper.getString(activity, "access_token", null);
        String oauth2Id = SdkUtils.readMetaAppId(activity);
        String channel1 = SdkUtils.getChannelId(activity);
        String channel2 = SdkUtils.getSubChannelId(activity);

        // The checks run in this order, so when several values are missing only the first error is
        // reported; each failure finishes the activity and returns null.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel1) || TextUtils.isEmpty(channel2)) {
            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_DEV_ERROR, "未获取到渠道包信息");
            activity.finish();
            return null;
        }

        if (TextUtils.isEmpty(token)) {
            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_NEED_LOGIN_ERROR, "没有登录");
            activity.finish();
            return null;
        }

        if (TextUtils.isEmpty(oauth2Id)) {
            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_DEV_ERROR, "未获取到授权信息");
            activity.finish();
            return null;
        }

        String json = null;

        try {
            // The order parameters are extended with app, login, channel and device fields. Every
            // entry goes into the JSON, and sdk_sign is computed over the map, so it never signs
            // itself.
            Map<String, String> map = params.getParams();
            map.put("app_id", appId);
            map.put("access_token", token);
            map.put("oauth2id", oauth2Id);
            map.put("app_version", SdkUtils.getAppVersionName(activity));
            map.put("sdk_version", DouyuGameSdk.getSDKVersion());
            map.put("channel_1", channel1);
            map.put("channel_2", channel2);
            map.put("timestamp", SdkUtils.currentTimestamp());
            map.put("imei", SdkUtils.getDeviceImei(activity));
            map.put("mac", SdkUtils.getWifiMacAddress(activity));

            JSONObject jsonObject = new JSONObject();

            Set<String> keys = map.keySet();
            for (String key : keys) {
                jsonObject.put(key, map.get(key));
            }
            jsonObject.put("sdk_sign", SdkUtils.buildSignature(map));

            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    protected final void onOpenUrl(String url) {
        if (!TextUtils.isEmpty(sdkToken)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);

                if (hideTask == null) {
                    hideTask = new HideLayoutTask(this);
                }
                if (handler != null) {
                    // The hide and the confirmation dialog come 1000 ms after the launch.
                    handler.postDelayed(hideTask, 1000);
                }
            } catch (Exception e) {
                Toast.makeText(activity, "未安装微信或版本不支持", Toast.LENGTH_LONG).show();
            }

        } else {
            CallbackDispatcher.notifyPayError(DouyuCallback.CODE_PAY_ERROR, "支付失败");// 未获取到sdkToken, 通知支付失败
            //结束activity
            activity.finish();
        }
    }

    @Override
    protected final void extractSdkToken(String url) {
        String markToken = "&sdkToken=";

        // Every path resets sdkToken, so a page URL without the marker clears an earlier token.
        if (TextUtils.isEmpty(url)) {
            sdkToken = "";
        } else {
            // Takes everything after the last &sdkToken=: "…/pay?a=1&sdkToken=abc" gives "abc",
            // "…&sdkToken=abc&x=1" gives "abc&x=1", and a URL ending in the marker gives "".
            int lastIndex = url.lastIndexOf(markToken);
            if (lastIndex == -1) {
                sdkToken = "";
            } else {
                int tokenIndex = lastIndex + markToken.length();
                sdkToken = "";

                if (url.length() >= tokenIndex) {
                    sdkToken = url.substring(tokenIndex);
                }
            }
        }
    }
}
