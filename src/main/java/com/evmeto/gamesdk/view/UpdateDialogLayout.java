/*
 * Builds the update dialog body in code: a 290 by 250.6 dp card with a tip text, a progress bar
 * with a speed label at its right end, an update button and an underlined later link, stacked by
 * RelativeLayout rules. The progress bar and speed label start invisible, and the later link is
 * the only text set here. Getters expose the children so the caller can set texts, progress and
 * button state and attach click handlers.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.gamesdk.ui.DrawableIds;
import com.evmeto.gamesdk.ui.SdkUtils;

public class UpdateDialogLayout extends RelativeLayout {
    private Context context;

    public UpdateDialogLayout(Context context) {
        super(context);
        this.context = context;
        ViewGroup.LayoutParams lpRoot = new ViewGroup.LayoutParams(SdkUtils.dpToPxInt(290), SdkUtils.dpToPxInt(250.6f));
        setLayoutParams(lpRoot);
        // The padding is 10 dp on every side, so the 130 dp tip margin below is measured from
        // inside the padding.
        int padding = SdkUtils.dpToPxInt(10);
        setPadding(padding, padding, padding, padding);
        setBackground(context.getResources().getDrawable(DrawableIds.updateDialogBgRes));

        updateTipTV = new TextView(context);
        // Views that other children are positioned against need an id for the BELOW and ALIGN
        // rules, and generateViewId supplies a unique one.
        updateTipTV.setId(generateViewId());
        RelativeLayout.LayoutParams lpUpdateTipTV = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpUpdateTipTV.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpUpdateTipTV.setMargins(0, SdkUtils.dpToPxInt(130), 0, 0);
        updateTipTV.setLayoutParams(lpUpdateTipTV);
        updateTipTV.setTextColor(Color.parseColor("#666666"));
        updateTipTV.setTextSize(12);
        addView(updateTipTV);

        updatePB = new UpdateProgressbar(context);
        updatePB.setId(generateViewId());
        RelativeLayout.LayoutParams lpUpdatePB = new RelativeLayout.LayoutParams(SdkUtils.dpToPxInt(230), SdkUtils.dpToPxInt(11));
        lpUpdatePB.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpUpdatePB.addRule(RelativeLayout.BELOW, updateTipTV.getId());
        lpUpdatePB.setMargins(0, SdkUtils.dpToPxInt(5), 0, 0);
        updatePB.setLayoutParams(lpUpdatePB);
        // INVISIBLE rather than GONE keeps the bar's space, so the button below does not shift
        // when the progress appears.
        updatePB.setVisibility(INVISIBLE);
        addView(updatePB);

        speedTV = new TextView(context);
        RelativeLayout.LayoutParams lpSpeedTV = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpSpeedTV.setMargins(0, SdkUtils.dpToPxInt(130), 0, 0);
        // Aligned to the tip's bottom and the bar's right edge, the speed label sits on the tip's
        // line at the bar's right end. It gets no id because nothing is placed against it.
        lpSpeedTV.addRule(RelativeLayout.ALIGN_BOTTOM, updateTipTV.getId());
        lpSpeedTV.addRule(RelativeLayout.ALIGN_RIGHT, updatePB.getId());
        speedTV.setLayoutParams(lpSpeedTV);
        speedTV.setTextColor(Color.parseColor("#ff7700"));
        speedTV.setTextSize(10);
        speedTV.setVisibility(INVISIBLE);
        addView(speedTV);

        // The button starts with no text, so it draws nothing until the caller calls one of its
        // state methods.
        updateBtn = new UpdateButton(context);
        updateBtn.setId(generateViewId());
        RelativeLayout.LayoutParams lpUpdateBtn = new RelativeLayout.LayoutParams(SdkUtils.dpToPxInt(230), SdkUtils.dpToPxInt(36));
        lpUpdateBtn.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpUpdateBtn.addRule(RelativeLayout.BELOW, updatePB.getId());
        lpUpdateBtn.setMargins(0, SdkUtils.dpToPxInt(13), 0, 0);
        updateBtn.setLayoutParams(lpUpdateBtn);
        addView(updateBtn);

        updateLaterTV = new TextView(context);
        RelativeLayout.LayoutParams lpUpdateLaterTV = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpUpdateLaterTV.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lpUpdateLaterTV.addRule(RelativeLayout.BELOW, updateBtn.getId());
        lpUpdateLaterTV.setMargins(0, SdkUtils.dpToPxInt(6), 0, 0);
        updateLaterTV.setLayoutParams(lpUpdateLaterTV);
        TextPaint paint = updateLaterTV.getPaint();
        // setFlags replaces all paint flags, so anti-aliasing is switched back on right after.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        updateLaterTV.setTextColor(Color.parseColor("#999999"));
        updateLaterTV.setTextSize(10);
        updateLaterTV.setText("以后再说");
        addView(updateLaterTV);
    }

    /**
     * Each is assigned once in the constructor and handed out by the getters below.
     */
    private TextView updateTipTV;
    private TextView speedTV;
    private UpdateProgressbar updatePB;
    private UpdateButton updateBtn;
    private TextView updateLaterTV;

    public TextView getUpdateTipTV() {
        return updateTipTV;
    }

    public TextView getSpeedTV() {
        return speedTV;
    }

    public UpdateProgressbar getUpdatePB() {
        return updatePB;
    }

    public UpdateButton getUpdateBtn() {
        return updateBtn;
    }

    public TextView getUpdateLaterTV() {
        return updateLaterTV;
    }
}
