/*
 * Builds a white, rounded dialog body from a NoticeDialogBuilder: a single-line centred title,
 * then a divider and a horizontal button row, but only when at least one button text is set. The
 * positive button comes first and the orange negative button second, with a vertical divider
 * between them only when both exist. Each button gets its click listener from the builder. With
 * neither text set, the view holds only the title.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.gamesdk.ui.SdkUtils;

public class SmallNoTitleDialogLayout extends LinearLayout {
    private static final String TAG = SmallNoTitleDialogLayout.class.getSimpleName();
    private NoticeDialogBuilder builder;
    public SmallNoTitleDialogLayout(Context context, NoticeDialogBuilder builder) {
        super(context);
        // With no builder the view stays empty, with no orientation, background or children set,
        // and only the error is logged.
        if (builder == null) {
            SdkUtils.logError(TAG, "builder is null");
            return;
        }
        this.builder = builder;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ViewFactory.setRoundedBackground(this, "#ffffff", 10, 10);
        LinearLayout ll_container = ViewFactory.createLinearLayout(getContext(), LinearLayout.VERTICAL);
        ViewFactory.addViewWithSize(this, ll_container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView tv_dialog_title = ViewFactory.createTextView(getContext(), this.builder.title, 13, "#333333");
        tv_dialog_title.setSingleLine(true);
        tv_dialog_title.setGravity(Gravity.CENTER);
        ViewFactory.setPaddingDp(tv_dialog_title, 0, 23, 0, 19);
        ViewFactory.addViewWithLayoutParams(ll_container, tv_dialog_title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0.0f);
        // TextUtils.isEmpty treats null and "" alike, so a null text counts as no button.
        if (!TextUtils.isEmpty(this.builder.positiveText) || !TextUtils.isEmpty(this.builder.negativeText)) {
            View view_line = new View(getContext());
            view_line.setBackgroundColor(Color.parseColor("#DDDDDD"));
            // Horizontal divider between the title area and the button row.
            ViewFactory.addViewWithSize(this, view_line, LayoutParams.MATCH_PARENT, 0.5f);
            LinearLayout ll_button = ViewFactory.createLinearLayout(getContext(), LinearLayout.HORIZONTAL);
            ViewFactory.setRoundedBackground(ll_button, ViewFactory.defaultColor, 0, 10);
            ViewFactory.addViewWithSize(this, ll_button, LayoutParams.MATCH_PARENT, 42);
            if (!TextUtils.isEmpty(this.builder.positiveText)) {
                TextView tv_positive = ViewFactory.createTextView(getContext(), this.builder.positiveText, 13, "#333333");
                tv_positive.setSingleLine(true);
                tv_positive.setGravity(Gravity.CENTER);
                ViewFactory.setPaddingDp(tv_positive, 5, 0, 5, 0);
                // A width of 0 with weight 1.0 gives each button an equal share of the row: the
                // whole row for one button, half each for two.
                ViewFactory.addViewWithLayoutParams(ll_button, tv_positive, 0, LayoutParams.MATCH_PARENT, 0, 1.0f);
                tv_positive.setOnClickListener(this.builder.positiveListener);
            }
            if (!TextUtils.isEmpty(this.builder.negativeText)) {
                // The inner divider is added only when a positive button already sits to its left.
                if (!TextUtils.isEmpty(this.builder.positiveText)) {
                    view_line = new View(getContext());
                    view_line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                    ViewFactory.addViewWithSize(ll_button, view_line, 0.5f, LayoutParams.MATCH_PARENT);
                }
                TextView tv_negative = ViewFactory.createTextView(getContext(), this.builder.negativeText, 13, "#FF7700");
                tv_negative.setSingleLine(true);
                tv_negative.setGravity(Gravity.CENTER);
                ViewFactory.setPaddingDp(tv_negative, 5, 0, 5, 0);
                ViewFactory.addViewWithLayoutParams(ll_button, tv_negative, 0, LayoutParams.MATCH_PARENT, 0, 1.0f);
                tv_negative.setOnClickListener(this.builder.negativeListener);
            }
        }
    }
}
