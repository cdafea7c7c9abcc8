/*
 * Hosts a WebView under an optional title bar and overlays it with a thin progress bar, an error
 * panel and a floating close button. The constructor builds the whole tree and wires the back,
 * close, floating close and retry buttons through small listener classes. Those classes read
 * webClickListener at click time, so setOnWebClickListener may come before or after construction.
 * Setters then switch pieces on and off: the title bar and floating close button start hidden, the
 * back button starts invisible, and the error panel swaps with the WebView. setProgressBar drives
 * the progress bar, and applyTheme restyles the title bar and close buttons in white.
 */
package com.evmeto.gamesdk.view.h5;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmeto.gamesdk.ui.DrawableIds;
import com.evmeto.gamesdk.ui.SdkUtils;
import com.evmeto.gamesdk.view.ViewFactory;

public class WebLayout extends LinearLayout {
    private LinearLayout titleBar;
    private TextView titleText;
    private Button closeButton;
    private WebView webView;
    ProgressBar progressBar;
    /**
     * A single shared instance, so that removeCallbacks in setProgressBar matches the task posted
     * when progress reaches 100.
     */
    private final Runnable hideProgressTask = new HideProgressRunnable(this);
    private Button backButton;
    private ErrorLayout errorLayout;
    private Button outerCloseButton;
    /**
     * Package-private so the listener classes can read it on each click; while it is null, every
     * button does nothing.
     */
    WebClickListener webClickListener;

    public WebLayout(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setFitsSystemWindows(true);

        titleBar = ViewFactory.createLinearLayout(getContext(), LinearLayout.HORIZONTAL);
        titleBar.setVisibility(GONE);
        ViewFactory.setRoundedBackground(titleBar, "#ff7700", 10, 0);
        ViewFactory.addViewWithSize(this, titleBar, LayoutParams.MATCH_PARENT, 44);
        backButton = new Button(getContext());
        // INVISIBLE rather than GONE keeps the button's slot, so the weighted title stays centred
        // between the back and close slots.
        backButton.setVisibility(View.INVISIBLE);
        ViewFactory.setSelectorBackground(backButton, DrawableIds.backNormalRes, DrawableIds.backPressedRes);
        ViewFactory.addViewWithLayoutParams(titleBar, backButton, 32, 32, Gravity.CENTER_VERTICAL, 0);
        titleText = ViewFactory.createTextView(getContext(), "", 18, ViewFactory.defaultColor);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        // Zero width with weight 1 makes the title take whatever width is left between the two
        // buttons.
        ViewFactory.addViewWithLayoutParams(titleBar, titleText, 0, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 1);

        closeButton = new Button(getContext());
        ViewFactory.setSelectorBackground(closeButton, DrawableIds.closeNormalRes, DrawableIds.closePressedRes);
        ViewFactory.addViewWithLayoutParams(titleBar, closeButton, 32, 32, Gravity.CENTER_VERTICAL, 0);

        // FrameLayout draws children in the order they are added, so the WebView is at the bottom,
        // then the progress bar, then the opaque error panel. The floating close button is on top
        // and stays clickable while the error panel is shown.
        FrameLayout webFrameLayout = new FrameLayout(getContext());
        addView(webFrameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        webView = new WebView(getContext());
        webFrameLayout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Grey fill clipped from the left over a white background; with the default maximum of
        // 100, setProgress(50) fills half the width.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(new ClipDrawable(new ColorDrawable(Color.parseColor("#999999")), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        progressBar.setBackgroundColor(Color.parseColor("#ffffff"));
        progressBar.setVisibility(GONE);
        webFrameLayout.addView(progressBar, LayoutParams.MATCH_PARENT, (int) SdkUtils.dpToPx(2));

        errorLayout = new ErrorLayout(getContext());
        errorLayout.setVisibility(View.GONE);
        webFrameLayout.addView(errorLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        outerCloseButton = new Button(getContext());
        ViewFactory.setSelectorBackground(outerCloseButton, DrawableIds.closeNormalRes, DrawableIds.closePressedRes);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SdkUtils.dpToPxInt(32), SdkUtils.dpToPxInt(32));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = SdkUtils.dpToPxInt(6);
        outerCloseButton.setVisibility(View.GONE);
        webFrameLayout.addView(outerCloseButton, params);

        backButton.setOnClickListener(new BackClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        outerCloseButton.setOnClickListener(new OuterCloseClickListener(this));

        errorLayout.setOnErrorClickListener(new ErrorRetryListener(this));
    }

    public WebView getWebView() {
        return webView;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleViewVisible(boolean visible) {
        titleBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackViewVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setErrorLayoutVisible(boolean visible) {
        // Showing the error panel takes the WebView out of layout, and hiding it brings the
        // WebView back; the progress bar and floating close button keep their state.
        webView.setVisibility(visible ? View.GONE : View.VISIBLE);
        errorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOuterCloseBtnVisible(boolean visible) {
        outerCloseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressBar(int progress) {
        // Example: 30 then 100 fills the bar and hides it 500 ms later; if 40 arrives within that
        // time, the pending hide is cancelled and the bar stays.
        if (progress == 100) {
            progressBar.setProgress(progress);
            // hide the bar shortly after loading completes
            progressBar.postDelayed(hideProgressTask, 500);
        } else {
            progressBar.removeCallbacks(hideProgressTask);
            // The bar appears on the first value below 100, so a load that reports only 100 never
            // shows it.
            if (progressBar.getVisibility() == GONE) {
                progressBar.setVisibility(VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

    /**
     * Uses the same drawable for the normal and pressed states, so the buttons show no pressed
     * feedback after this call; the progress bar and error panel are unchanged.
     */
    public final void applyTheme() {
        ViewFactory.setRoundedBackground(this.titleBar, "#ffffff", 0, 0);
        this.titleText.setTextSize(16);
        ViewFactory.setSelectorBackground(backButton, DrawableIds.whiteBackNormalRes, DrawableIds.whiteBackNormalRes);
        ViewFactory.setTextColorSelector(titleText, "#333333", "#333333");
        ViewFactory.setSelectorBackground(closeButton, DrawableIds.whiteCloseNormalRes, DrawableIds.whiteCloseNormalRes);
        ViewFactory.setSelectorBackground(outerCloseButton, DrawableIds.whiteCloseNormalRes, DrawableIds.whiteCloseNormalRes);
    }

    public void setOnWebClickListener(WebClickListener webClickListener) {
        this.webClickListener = webClickListener;
    }
}
