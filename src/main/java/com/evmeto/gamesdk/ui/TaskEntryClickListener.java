/*
 * Click handler that closes its dialog and then opens the task page whose URL was saved under the
 * "h5_task_entry" preference key.
 */
package com.evmeto.gamesdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evmeto.gamesdk.h5.page.DefaultWebActivity;
import com.evmeto.gamesdk.view.DialogHelper;

// dismiss弹窗，打开任务入口页面
final class TaskEntryClickListener implements View.OnClickListener {

    final DialogHelper dialog;
    final Context context;

    TaskEntryClickListener(DialogHelper dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        String taskEntryUrl;
        // If the saved URL is missing or empty, only the dismiss happens; no page opens and
        // nothing is reported.
        taskEntryUrl = PrefsHelper.getString(context, "h5_task_entry", null);
        if (!TextUtils.isEmpty(taskEntryUrl)) {
            DefaultWebActivity.startDefaultPage(context, taskEntryUrl);
        }
    }

}
