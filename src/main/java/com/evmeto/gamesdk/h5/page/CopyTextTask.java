/*
 * Copies page text to the system clipboard on the UI thread and confirms the copy with a short
 * toast.
 */
package com.evmeto.gamesdk.h5.page;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

final class CopyTextTask implements Runnable {

    final DefaultJsBridge bridge;
    final String text;

    CopyTextTask(DefaultJsBridge bridge, String text) {
        this.bridge = bridge;
        this.text = text;
    }

    @Override
    public final void run() {
        // The activity is reached through DefaultJsBridge.page, which is why this task needs that
        // bridge type rather than the base JsBridge.
        ClipboardManager clip = (ClipboardManager) bridge.page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(text);
        Toast.makeText(bridge.page.activity, "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }
}
