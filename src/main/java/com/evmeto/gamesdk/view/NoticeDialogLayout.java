/*
 * Builds the notice card in code. Its size comes from the screen's long side in landscape or its
 * short side in portrait, with a matching background image, a close button at the top right and a
 * vertical block that holds the title and the linkified content. The TextView's auto-link finds
 * web URLs in the content, which are then rewrapped as LinkClickableSpan so taps go through that
 * span. NoticeDialog sets the action listener after construction.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.gamesdk.ui.DrawableIds;
import com.evmeto.gamesdk.ui.SdkUtils;

public class NoticeDialogLayout extends FrameLayout {

    Context context;
    private String title;
    private String content;
    private float dialogWidth;
    private float dialogHeight;
    private boolean landscape;

    public NoticeDialogLayout(Context context, String title, String content) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        SdkUtils.logDebug("ssss", "布局初始化");

        landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Taking the min and max of the display size gives the short and long sides, whichever way
        // the rotation reports them.
        int realWidth = Math.min(w, h);
        int realHeight = Math.max(w, h);

        int resid;
        if (landscape) {
            SdkUtils.logDebug("sss", "横屏");
            // In landscape the width is 69% of the long side and the height keeps a 1322:860
            // ratio. On a 1080 by 2340 display that gives 2340 × 0.69 = 1614.6 wide and 1614.6 ×
            // 860 / 1322 ≈ 1050.3 high.
            dialogWidth = realHeight * 0.69f;
            dialogHeight = dialogWidth * 860f / 1322;
            resid = DrawableIds.noticeDialogBgLandRes;
        } else {
            SdkUtils.logDebug("sss", "竖屏");
            // In portrait the width is 86% of the short side at a 932:861 ratio: 1080 × 0.86 =
            // 928.8 wide and about 858.0 high.
            dialogWidth = realWidth * 0.86f;
            dialogHeight = dialogWidth * 861f / 932f;
            resid = DrawableIds.noticeDialogBgPortRes;
        }
        FrameLayout.LayoutParams layoutParams = new LayoutParams((int)dialogWidth, (int) dialogHeight);
        setLayoutParams(layoutParams);
        setBackgroundResource(resid);

        ImageView ivClose = new ImageView(context);
        ivClose.setImageResource(DrawableIds.noticeDialogBtnCloseRes);
        int closeBtnWidth = SdkUtils.dpToPxInt(21);
        FrameLayout.LayoutParams lpClose = new LayoutParams(closeBtnWidth, closeBtnWidth);
        // A left margin of the card width minus the button width puts the button flush with the
        // right edge, at the top.
        lpClose.leftMargin = (int) (dialogWidth - closeBtnWidth);
        ivClose.setLayoutParams(lpClose);
        ivClose.setOnClickListener(new NoticeConfirmListener(this));
        addView(ivClose);

        buildContent();
    }

    private void buildContent() {
        LinearLayout content = new LinearLayout(context);
        content.removeAllViews();
        content.setOrientation(LinearLayout.VERTICAL);
        int contentWidth;
        if (landscape) {
            // The content width is a fixed fraction of the card width, 448/460 in landscape; a
            // 1614.6 px card gives 1572 px after truncation.
            contentWidth = (int) (dialogWidth * 448 / 460);
        } else {
            // Portrait uses 312/323, so a 928.8 px card gives 897 px.
            contentWidth = (int) (dialogWidth * 312 / 323);
        }
        // The height is a fixed 200 dp whatever the card size, and the title and content share
        // this box.
        int contentHeight = (int) SdkUtils.dpToPx(200);

        FrameLayout.LayoutParams lpLayout = new LayoutParams(contentWidth, contentHeight);
        lpLayout.topMargin = SdkUtils.dpToPxInt(74);
        lpLayout.gravity = Gravity.CENTER_HORIZONTAL;
        lpLayout.leftMargin = SdkUtils.dpToPxInt(10);
        lpLayout.rightMargin = SdkUtils.dpToPxInt(10);
        content.setLayoutParams(lpLayout);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(14);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.parseColor("#000000"));
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.topMargin = SdkUtils.dpToPxInt(10);
        tvTitle.setLayoutParams(lpTitle);
        content.addView(tvTitle);

        TextView tvContent = new TextView(context);
        // Setting the mask before setText makes setText add a URLSpan over each web URL it finds.
        tvContent.setAutoLinkMask(Linkify.WEB_URLS);
        tvContent.setText(this.content);
        CharSequence text = tvContent.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The copy starts with no spans, so the auto-link URLSpans are dropped and only the
            // spans added below remain.
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                // Each URL keeps its original start and end but gets a LinkClickableSpan built
                // with this layout and its address.
                LinkClickableSpan myURLSpan = new LinkClickableSpan(this, url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tvContent.setText(style);
        }
        tvContent.setTextSize(14);
        tvContent.setTextColor(Color.parseColor("#525252"));
        LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpContent.topMargin = SdkUtils.dpToPxInt(10);
        tvContent.setLayoutParams(lpContent);
        // LinkMovementMethod routes taps on the text to its clickable spans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(tvContent);
        addView(content);
    }

    /**
     * NoticeDialog sets this to a NoticeDismissAction.
     */
    NoticeActionListener listener;

    public void setEventListener(NoticeActionListener listener) {
        this.listener = listener;
    }

}
