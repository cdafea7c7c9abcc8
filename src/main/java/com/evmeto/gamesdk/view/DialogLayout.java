/*
 * Builds a generic dialog view in code from a DialogLayoutBuilder. An optional animation sits on
 * the left. Beside it is a vertical column holding either a colored message bar or a thin strip,
 * then a white body with an optional title, image and scrolling hint, then an optional row of up
 * to three buttons. Each part appears only when its builder field is set, and some paddings and
 * heights change depending on which parts are present. A remote image is fetched through
 * HttpClient.loadBitmap and handled later by ImageLoadCallback, and the animation runs only
 * between attach and detach.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.gamesdk.http.HttpClient;
import com.evmeto.gamesdk.ui.DrawableIds;
import com.evmeto.gamesdk.ui.SdkUtils;

/**
 * 通用的Dialog布局
 *
 */
public class DialogLayout extends LinearLayout {

    private static final String LOG_TAG = DialogLayout.class.getSimpleName();

    /**
     * Kept so that the attach and detach hooks can reach the animation; it is null when the
     * constructor returned early.
     */
    private DialogLayoutBuilder mBuilder;

    /**
     * Builds the whole view tree at once from the builder. Later changes to the builder affect
     * only the animation, which is read again on attach and detach.
     */
    public DialogLayout(Context context, DialogLayoutBuilder builder) {
        super(context);

        mBuilder = builder;

        // With no builder the view is left with no children and the default orientation.
        if(builder == null) {
            // 数据没有传入
            SdkUtils.logError(LOG_TAG, "builder is null");
            return;
        }

        // Horizontal, so the animation sits to the left of the content column.
        setOrientation(HORIZONTAL);

        // 动画
        if(builder.animation != null) {
            // Only the drawable is placed here; it is started in onAttachedToWindow, not during
            // construction.
            ImageView animationImageView = ViewFactory.createImageViewWithDrawable(getContext(), builder.animation);
            ViewFactory.setPaddingDp(animationImageView, 0, 0, 6, 0);
            ViewFactory.addViewWithLayoutParams(this, animationImageView, 72, 66, Gravity.CENTER_VERTICAL, 0);
        }

        LinearLayout contentLayout = ViewFactory.createLinearLayout(getContext(), VERTICAL);
        // The column takes the width beside the animation. Every later part is added inside it,
        // directly or through the body.
        ViewFactory.addViewWithSize(this, contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // A non-empty message shows a bar with the text and an optional close button. Otherwise a
        // short strip in the default color takes its place.
        if(!TextUtils.isEmpty(builder.message)) {   // 有提示情况
            LinearLayout topLayout = ViewFactory.createLinearLayout(getContext(), HORIZONTAL);
            ViewFactory.setRoundedBackground(topLayout, "#ff7700", 10, 0);
            ViewFactory.addViewWithSize(contentLayout, topLayout, LayoutParams.MATCH_PARENT, 44);
            ViewFactory.setPaddingDp(topLayout, 12, 0, 10, 0);
            // 提示
            TextView messageTextView = ViewFactory.createTextView(getContext(), builder.message, 16, ViewFactory.defaultColor);
            // Single-line, so a long message is cut off rather than wrapped inside the bar.
            messageTextView.setSingleLine(true);
            ViewFactory.addViewWithLayoutParams(topLayout, messageTextView, 0, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 1);
            // 关闭
            if(builder.messageListener != null) {
                ImageView closeImageView = new ImageView(getContext());
                ViewFactory.setSelectorBackground(closeImageView, DrawableIds.closeNormalRes, DrawableIds.closePressedRes);
                ViewFactory.addViewWithLayoutParams(topLayout, closeImageView, 32, 32, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0);
                closeImageView.setOnClickListener(builder.messageListener);
            }
        } else {    // 没有提示情况
            ImageView emptyImageView = new ImageView(getContext());
            ViewFactory.setRoundedBackground(emptyImageView, ViewFactory.defaultColor, 10, 0);
            // The placeholder keeps a colored top edge above the white body when there is no
            // message.
            ViewFactory.addViewWithSize(contentLayout, emptyImageView, LayoutParams.MATCH_PARENT, 10);
        }

        LinearLayout dialogLayout = ViewFactory.createLinearLayout(getContext(), VERTICAL);
        dialogLayout.setBackgroundColor(Color.WHITE);
        // Top padding is 2 without a message bar and 12 with one; bottom padding is always 12.
        ViewFactory.setPaddingDp(dialogLayout, 0, TextUtils.isEmpty(builder.message) ? 2 : 12, 0, 12);
        ViewFactory.addViewWithSize(contentLayout, dialogLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Title有就显示
        if(!TextUtils.isEmpty(builder.title)) {
            TextView titleTextView = ViewFactory.createTextView(getContext(), builder.title, 18, "#333333");
            titleTextView.setSingleLine(true);
            ViewFactory.setPaddingDp(titleTextView, 12, 0, 12, 0);
            ViewFactory.addViewWithLayoutParams(dialogLayout, titleTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0);
        }

        // 图片
        if(builder.imageResId > 0 || !TextUtils.isEmpty(builder.imageUrl)) {
            ImageView contentImage = new ImageView(getContext());
            // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
            contentImage.setScaleType(ImageView.ScaleType.FIT_XY);

            if(builder.imageResId > 0) {      // 有效的图片资源id
                contentImage.setImageResource(builder.imageResId);
            }

            if(!TextUtils.isEmpty(builder.imageUrl)) {  // 远程图片

                // The load runs on HttpClient's pool, and its callback fires on the main thread
                // after this constructor has returned. A failed download still calls back, with
                // null.
                HttpClient.loadBitmap(builder.imageUrl, new ImageLoadCallback(this, contentImage));
            }

            ViewFactory.setPaddingDp(contentImage, 12, 0, 12, 0);
            // Image height is 127 without the animation and 96 with it.
            ViewFactory.addViewWithSize(dialogLayout, contentImage, LayoutParams.MATCH_PARENT, builder.animation == null ? 127 : 96);
        }

        // 文字
        if(!TextUtils.isEmpty(builder.hint)) {
            TextView hintTextView = ViewFactory.createTextView(getContext(), builder.hint, 14, "#333333");
            // The hint gets no top gap when it is the first item in the body, meaning there is no
            // title and no image; otherwise the gap is 6. The image test matches the condition
            // that added the image above.
            int pTop = TextUtils.isEmpty(builder.title) && builder.imageResId <= 0 && TextUtils.isEmpty(builder.imageUrl) ? 0 : 6;
            hintTextView.setMaxLines(3);
            // The scrolling movement method lets text beyond three lines scroll inside the view
            // instead of staying hidden.
            hintTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            ViewFactory.setPaddingDp(hintTextView, 12, pTop, 12, 0);
            ViewFactory.addViewWithSize(dialogLayout, hintTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // 按钮
        if(!TextUtils.isEmpty(builder.leftText) ||
                !TextUtils.isEmpty(builder.rightText) ||
                !TextUtils.isEmpty(builder.bottomText)) {

            // 隔线
            View lineView = new View(getContext());
            // The button area, a gray divider line and then the row, is built only when at least
            // one of the three button texts is non-empty. It goes in the column below the white
            // body, not inside it.
            lineView.setBackgroundColor(Color.parseColor("#DDDDDD"));
            ViewFactory.addViewWithSize(contentLayout, lineView, LayoutParams.MATCH_PARENT, 0.5f);

            LinearLayout buttonGroup = ViewFactory.createLinearLayout(getContext(), HORIZONTAL);
            ViewFactory.setRoundedBackground(buttonGroup, ViewFactory.defaultColor, 0, 10);
            ViewFactory.addViewWithSize(contentLayout, buttonGroup, LayoutParams.MATCH_PARENT, 44);

            // 左按钮
            if(!TextUtils.isEmpty(builder.leftText)) {
                TextView leftButton = ViewFactory.createTextView(getContext(), builder.leftText, 16, null);
                leftButton.setSingleLine(true);
                leftButton.setGravity(Gravity.CENTER);
                ViewFactory.setTextColorSelector(leftButton, "#333333", "#FF7700");
                ViewFactory.setPaddingDp(leftButton, 5, 0, 5, 0);
                ViewFactory.addViewWithLayoutParams(buttonGroup, leftButton, 0, LayoutParams.MATCH_PARENT, 0, 1);
                // The listener may be null; the button text still shows.
                leftButton.setOnClickListener(builder.leftListener);
            }

            // 第2个按钮
            if(!TextUtils.isEmpty(builder.rightText)) {

                // A divider goes before the second button only when a left button comes before it,
                // so a single button has no leading line.
                if(!TextUtils.isEmpty(builder.leftText)) {
                    View buttonDivider = new View(getContext());
                    buttonDivider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                    ViewFactory.addViewWithSize(buttonGroup, buttonDivider, 0.5f, LayoutParams.MATCH_PARENT);
                }

                TextView rightButton = ViewFactory.createTextView(getContext(), builder.rightText, 16, null);
                rightButton.setSingleLine(true);
                rightButton.setGravity(Gravity.CENTER);
                ViewFactory.setTextColorSelector(rightButton, "#333333", "#FF7700");
                ViewFactory.setPaddingDp(rightButton, 5, 0, 5, 0);
                ViewFactory.addViewWithLayoutParams(buttonGroup, rightButton, 0, LayoutParams.MATCH_PARENT, 0, 1);
                rightButton.setOnClickListener(builder.rightListener);
            }

            // 第3个按钮
            if(!TextUtils.isEmpty(builder.bottomText)) {

                // The third button gets a divider when either earlier button exists. With only
                // bottomText set, the row holds one button and no divider.
                if(!TextUtils.isEmpty(builder.leftText) || !TextUtils.isEmpty(builder.rightText)) {
                    View buttonDivider = new View(getContext());
                    buttonDivider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                    ViewFactory.addViewWithSize(buttonGroup, buttonDivider, 0.5f, LayoutParams.MATCH_PARENT);
                }

                TextView bottomButton = ViewFactory.createTextView(getContext(), builder.bottomText, 16, null);
                bottomButton.setSingleLine(true);
                bottomButton.setGravity(Gravity.CENTER);
                ViewFactory.setTextColorSelector(bottomButton, "#333333", "#FF7700");
                ViewFactory.setPaddingDp(bottomButton, 5, 0, 5, 0);
                ViewFactory.addViewWithLayoutParams(buttonGroup, bottomButton, 0, LayoutParams.MATCH_PARENT, 0, 1);
                bottomButton.setOnClickListener(builder.bottomListener);
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(mBuilder != null && mBuilder.animation != null) {
            // Starting here rather than in the constructor means the animation runs only while the
            // view is attached.
            mBuilder.animation.start();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(mBuilder != null && mBuilder.animation != null) {
            // Stopping on detach halts the animation when the dialog is removed; attaching the
            // view again starts it again.
            mBuilder.animation.stop();
        }

    }
}
