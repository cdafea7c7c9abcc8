/*
 * A dialog that shows a NoticeDialogLayout with the given title and content on a transparent,
 * centred window with no title bar; neither back press nor an outside touch can cancel it. The
 * layout gets a NoticeDismissAction, so its confirm action dismisses this dialog.
 */
package com.evmeto.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public final class NoticeDialog extends Dialog {
    private String title;
    private String content;

    public NoticeDialog(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = w.getAttributes();
            if (lp != null) {
                lp.gravity = Gravity.CENTER;
            }
        }

        NoticeDialogLayout layout = new NoticeDialogLayout(context, title, content);
        layout.setEventListener(new NoticeDismissAction(this));
        setContentView(layout);
    }

}
