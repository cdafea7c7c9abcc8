/*
 * Shows the SDK authorize page in a fixed-size web window that is opened for a result, and can
 * save a screenshot of that page to the gallery. startBindMobilePage stores the switch-account
 * flag in the params. getStartUrl reads that flag back, together with the stored auto_login_flag,
 * to build the authorize URL, and createWindowConfig sizes the window from the game's orientation.
 * Closing through the close button reports RESULT_CANCELED to the caller. saveScreenshot renders
 * the WebView into a bitmap with view2Bitmap, and saveBitmap writes that bitmap as a JPEG and
 * registers it with the media store.
 */
package com.evmeto.gamesdk.h5.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Toast;

import com.evmeto.gamesdk.DouyuGameSdk;
import com.evmeto.gamesdk.DouyuSdkParams;
import com.evmeto.gamesdk.h5.DouyuWebActivity;
import com.evmeto.gamesdk.http.APIConfig;
import com.evmeto.gamesdk.ui.PrefsHelper;
import com.evmeto.gamesdk.ui.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BindMobileActivity extends BaseWebPage {

    static final String TAG = BindMobileActivity.class.getSimpleName();
    public static String accountAction = "switchAccount";
    public static int RESULT_APP_LOGIN = 100;

    /**
     * Starts this page for a result with request code 400. The Boolean is stored as the string
     * "true" or "false" under the switchAccount key; String.valueOf turns a null argument into
     * "null", so a null does not throw here.
     */
    public static void startBindMobilePage(Activity activity, Boolean isSwitchAccount) {
        SdkUtils.logDebug(TAG, "startBindMobilePage");
        DouyuSdkParams sdkParams = new DouyuSdkParams();
        sdkParams.put(accountAction, String.valueOf(isSwitchAccount));
        DouyuWebActivity.startWebPageForResult(activity, BindMobileActivity.class, sdkParams, 400);
    }

    @Override
    public final String getStartUrl() {
        // Every URL carries the app id, the scope and the SDK version. The values are concatenated
        // exactly as returned, with no URL encoding.
        String url = APIConfig.apiHost + "/v1/game/authorize?oauth2id=" + SdkUtils.readMetaAppId(activity)
                + "&scope=" + SdkUtils.readMetaAppScope(activity) + "&version=" + DouyuGameSdk.getSDKVersion();
        // A missing key defaults to "false", so only the exact string "true" written by
        // startBindMobilePage counts as a switch request.
        final String action = params.get(accountAction, "false");
        int loginMode = PrefsHelper.getInt(activity, "auto_login_flag");
        SdkUtils.logDebug(TAG, "getUrl action:" + action);
        // Either condition adds action=switchAccount. For example, "false" with a stored flag of 1
        // returns the bare URL, while "false" with a flag of 0 appends "&action=switchAccount".
        if ("true".equals(action) || loginMode == 0) {
            return url + "&action=switchAccount";
        }
        return url;
    }

    @Override
    protected final PageConfig createWindowConfig() {
        PageConfig config = new PageConfig();
        config.portrait = DouyuGameSdk.getInstance().isGamePortrait();
        // Portrait uses 297 x 360 dp and landscape swaps this to 360 x 297 dp, so the window's
        // longer side follows the screen's longer side.
        if (config.portrait) {
            config.width = (int) SdkUtils.dpToPx(297f);
            config.height = (int) SdkUtils.dpToPx(360);
        } else {
            config.width = (int) SdkUtils.dpToPx(360);
            config.height = (int) SdkUtils.dpToPx(297f);
        }
        return config;
    }

    @Override
    public final void onCloseClick() {
        // The cancelled result is set before the base close handling runs, so the caller that
        // started this page for a result receives RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        super.onCloseClick();
    }

    /**
     * This page hides the title bar but shows the outer close button and the load progress.
     */
    @Override
    protected final boolean isTitleVisible() {
        return false;
    }

    @Override
    protected final boolean isOuterCloseVisible() {
        return true;
    }

    @Override
    protected final boolean isProgressVisible() {
        return true;
    }
    /**
     * Multiplier for the WebView content height when capturing. It starts at 1.0, and view2Bitmap
     * multiplies the content height by it.
     */
    float scale = 1.0f;

    @Override
    public final WebClient createWebViewClient() {
        return new ScaleChangeClient(BindMobileActivity.this);
    }

    @Override
    public final JsBridge createJsBridge() {
        return new LoginJsBridge(BindMobileActivity.this);
    }

    /**
     * Renders the full content height, not only the visible part, into an RGB_565 bitmap. It
     * returns null for a null WebView or when createBitmap throws, which happens for example when
     * the width or height is zero; the exception is logged.
     */
    private Bitmap view2Bitmap(WebView webView) {
        if (webView == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            int w = webView.getWidth();
            // For example, a content height of 800 with a scale of 1.5 gives a bitmap 1200 px
            // tall.
            int h = (int) (webView.getContentHeight() * scale);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = webView.getBackground();
            // RGB_565 has no alpha channel, so a background is painted first: the view's own
            // drawable, or white when the view has none.
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            webView.draw(canvas);
        } catch (Exception e) {
            SdkUtils.logDebug(TAG, "view2Bitmap e=" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * The file name includes the time down to milliseconds, so two captures in the same second
     * still get distinct names.
     */
    void saveScreenshot() {
        Bitmap bitmap = view2Bitmap(webLayout.getWebView());
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.getDefault())
                .format(Calendar.getInstance().getTime());
        saveBitmap(bitmap, "screenshot_" + time);
    }

    // Writes the bitmap as JPEG into DCIM/Screenshots and registers it with the gallery
    private void saveBitmap(Bitmap bitmap, String fileName) {
        boolean saved = false;
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Screenshots" + File.separator;
        File file = null;
        FileOutputStream stream = null;
        String path = null;
        // A null bitmap, which view2Bitmap returns on failure, shows the failure toast and returns
        // before any file work.
        if (bitmap == null) {
            Toast.makeText(activity, "截图保存失败，请重试!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir.getAbsolutePath(), fileName + ".jpg");
            if (file.exists()) {
                if (file.length() > 10L) {
                    Toast.makeText(activity, "截图已经保存到相册", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An existing file of 10 bytes or fewer is removed, so the stream below writes it
                // afresh.
                file.delete();
            } else {
                file.createNewFile();
            }
            path = file.toString();
            stream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            // saved becomes true only after the stream is opened and compress has run, so stream
            // is never null when saved is true.
            saved = true;
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            try {
                if (bitmap != null) {
                    // The bitmap is recycled on every path that reaches finally, so it cannot be
                    // drawn or reused after this call.
                    bitmap.recycle();
                }
                if (saved) {
                    stream.close();
                    // On success the stream is closed first, then the JPEG is copied into the
                    // media store and a scan broadcast is sent for the file.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), path, null);
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } else {
                    // On failure the stream is closed if it was opened, and any partial file is
                    // deleted.
                    if (stream != null) {
                        stream.close();
                    }
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A single toast reports the outcome, chosen by saved.
        Toast.makeText(activity, saved ? "截图已经保存到相册" : "截图保存失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
