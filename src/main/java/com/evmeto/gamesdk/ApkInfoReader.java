/*
 * Reads a per-package info file off the UI thread, takes the "code" field from its JSON, and hands
 * control back to the activity on the UI thread. A non-empty code starts a code login; anything
 * else falls back to token login.
 */
package com.evmeto.gamesdk;

import android.text.TextUtils;

import com.evmeto.gamesdk.ui.FileUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class ApkInfoReader implements Runnable {
    final AuthProxyActivity activity;

    ApkInfoReader(AuthProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String infoJson = null;
        try {

            infoJson = FileUtils.readFileToString(activity.getApkInfoPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A read or parse failure leaves code null. A missing file, malformed JSON and {"code":""}
        // therefore all take the token branch, while {"code":"abc"} posts a code login with "abc".
        String code = null;
        if (!TextUtils.isEmpty(infoJson)) {
            try {

                JSONObject jsonObject = new JSONObject(infoJson);
                code = jsonObject.optString("code", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(code)) {
            activity.runOnUiThread(new ApkCodeLoginTask(activity, code));
        } else {
            activity.runOnUiThread(new TokenLoginTask(activity));
        }
    }
}
