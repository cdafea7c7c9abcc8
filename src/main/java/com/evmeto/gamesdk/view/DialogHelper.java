/*
 * Wraps one AlertDialog, built from the given context, that neither back press nor a touch outside
 * can cancel, and shows either a DialogLayout or any view in it. Both show methods call show()
 * first and only then replace the window content and set a transparent background, the gravity and
 * the width, leaving the height to the content.
 */
package com.evmeto.gamesdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.gamesdk.ui.SdkUtils;

public final class DialogHelper {
    private AlertDialog dialog;

    public DialogHelper(Context context) {
        dialog = (new AlertDialog.Builder(context)).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public final void showLayout(DialogLayout layout, int gravity) {
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(gravity);
        // Fixed width of 340 dp converted to pixels.
        dialog.getWindow().setLayout((int) SdkUtils.dpToPx(340.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void showView(View layout, int width) {
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void dismiss() {
        dialog.dismiss();
    }
}
