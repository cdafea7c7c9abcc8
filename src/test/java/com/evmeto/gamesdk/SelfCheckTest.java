/*
 * Builds the example game under Robolectric with the test server running, presses its "自检" button,
 * and checks that the report lists the four integration items this test setup lacks. It then
 * removes one manifest meta-data entry and checks that checkSdkValid adds a line for it. A second
 * test passes order strings to DouyuGameSdk.checkPaySignValid: one full order, whose expected
 * signature upperMd5 computes here, one with many faults, and two malformed ones.
 */
package com.evmeto.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.evmeto.example.GameActivity;
import com.evmeto.gamesdk.http.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;

/**
 * The integration self-check inside the example game, and the pay-signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {

    /**
     * Each line ends in a newline, so the closing "***请参考SDK接入文档***" line or the extra meta-data
     * line can be appended directly.
     */
    static final String LACKS = "alipaySdk-20180601.jar文件没有集成或没有忽略混淆\n"
            + "data.bin文件没有集成到assets\n"
            + "com.alipay.sdk.app.H5PayActivity没有在AndroidManifest中配置\n"
            + "com.unionpay.UPPayWapActivity没有在AndroidManifest中配置\n";

    GameActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.settle();
    }

    @Test
    public void selfCheckListsOnlyWhatTheGameLacks() {
        // The closing line has no trailing newline. The full text must match exactly.
        String report = LACKS + "***请参考SDK接入文档***";
        TestSupport.click(game.getWindow().getDecorView(), "自检");
        // The same report must appear in two places: as the latest toast and as text somewhere in
        // the game's view tree.
        assertEquals(report, ShadowToast.getTextOfLatestToast());
        assertNotNull(TestSupport.findText(game.getWindow().getDecorView(), report));

        // The mutable package info is read and edited in place, so checkSdkValid sees the removed
        // entry without rebuilding the activity.
        Bundle metaData = shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        String scope = metaData.getString("DOUYU_APP_SCOPE");
        metaData.remove("DOUYU_APP_SCOPE");
        try {
            // The scope line comes after the four LACKS lines and before the closing line. This
            // fixes the order in which checkSdkValid reports meta-data.
            assertEquals(LACKS + "DOUYU_APP_SCOPE没有在AndroidManifest中配置\n***请参考SDK接入文档***",
                    DouyuGameSdk.getInstance().checkSdkValid(game));
        } finally {
            // Restored in finally, so a failed assertion does not leave the entry missing.
            metaData.putString("DOUYU_APP_SCOPE", scope);
        }
    }

    @Test
    public void paySignCheckSignsAValidOrderAndListsEveryFault() throws Exception {
        // the order as the game builds it, with the fields the SDK adds for the cashier and the game's key
        String order = "method_version=v2&third_order_id=order1001&area_id=1&role_name=勇者&title=10元宝&amount=100"
                + "&sign=0123456789ABCDEF&callback=https://game.example.com/pay/notify&app_id=dy10001"
                + "&access_token=tok&oauth2id=dy10001&app_version=1.0&sdk_version=3.1.3&channel_1=c1&channel_2=c2"
                + "&timestamp=1700000000&imei=860000&mac=02:00:00:00:00:00&sdk_sign=ABC&key=SECRET";
        // Only five fields are signed, sorted by name, and third_order_id is renamed order_id. The
        // SDK-added fields, sign, callback and method_version are left out. "&key=SECRET" is
        // appended before hashing.
        String preSign = "amount=100&area_id=1&order_id=order1001&role_name=勇者&title=10元宝";
        assertEquals("正确签名前字符串:" + preSign + " 签名为:" + upperMd5(preSign + "&key=SECRET"),
                DouyuGameSdk.checkPaySignValid(order));

        // Faults are joined with no separator, in the order order_id, area_id, role_name, amount,
        // key. An empty value, the text "null", a single blank, the non-integer "1.5" and an empty
        // key each count as a fault.
        assertEquals("order_id为空area_id为空role_name为空amount应为整型数据单位为分key为空",
                DouyuGameSdk.checkPaySignValid("third_order_id=&area_id=null&role_name= &title=10元宝&amount=1.5&key="));
        assertEquals("字符串格式不对", DouyuGameSdk.checkPaySignValid(" "));
        // A title containing a bare "%" makes the whole string a format error rather than a field
        // fault.
        assertEquals("字符串格式不对", DouyuGameSdk.checkPaySignValid("third_order_id=1&title=100%off&key=SECRET"));
    }

    /**
     * Hashes the UTF-8 bytes and writes each digest byte as two upper-case hex digits, giving 32
     * characters.
     */
    private static String upperMd5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
