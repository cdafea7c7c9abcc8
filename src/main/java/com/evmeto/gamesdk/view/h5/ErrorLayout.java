/*
 * Builds a white error panel that stacks its content vertically and centres it: an error image, an
 * orange title line, a grey hint line and an outlined retry button. The retry button is the only
 * interactive part. Its RetryClickListener reads errorClickListener at click time and calls
 * onRetry, so the listener can be set or replaced after construction. WebLayout creates one of
 * these panels, hides it, and shows it in place of its WebView.
 */
package com.evmeto.gamesdk.view.h5;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.gamesdk.ui.DrawableIds;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.ViewFactory;

public class ErrorLayout extends LinearLayout {
    /**
     * Package-private so RetryClickListener can read it; while it is null, retry clicks are
     * ignored.
     */
    ErrorClickListener errorClickListener;
    private TextView retryButton;

    public ErrorLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffff"));
        setGravity(Gravity.CENTER);
        ImageView errorImg = ViewFactory.createImageView(getContext(), DrawableIds.loadErrorRes);
        ViewFactory.addViewWithSize(this, errorImg, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView errorTitleText = ViewFactory.createTextView(getContext(),"糟糕，加载失败～", 18, "#FF921B");
        ViewFactory.setPaddingDp(errorTitleText, 0, 10, 0, 0);
        ViewFactory.addViewWithSize(this, errorTitleText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView errorHintText = ViewFactory.createTextView(getContext(), "如您确认网络正常，可尝试修改DNS为114", 14, "#999999");
        ViewFactory.setPaddingDp(errorHintText, 0, 10, 0, 10);
        ViewFactory.addViewWithSize(this, errorHintText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        retryButton = ViewFactory.createTextView(getContext(), "点击重试", 16, "#FF921B");
        retryButton.setGravity(Gravity.CENTER);

        // A transparent fill with a thin rounded stroke, in the same orange as the title, draws
        // the retry button as an outline.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(SdkUtils.dpToPx(20));
        gradientDrawable.setColor(Color.parseColor("#00000000"));
        gradientDrawable.setStroke((int) SdkUtils.dpToPx(1), Color.parseColor("#FF921B"));
        retryButton.setBackgroundDrawable(gradientDrawable);
        ViewFactory.addViewWithSize(this, retryButton, 120, 40);

        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    public void setOnErrorClickListener(ErrorClickListener errorClickListener) {
        this.errorClickListener = errorClickListener;
    }
}
