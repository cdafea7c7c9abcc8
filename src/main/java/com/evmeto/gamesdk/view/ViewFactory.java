/*
 * Static helpers that build image views, text views and linear layouts in code. They also style
 * views with dp-based sizes and padding, rounded colored backgrounds and pressed-state selectors.
 * Size and padding helpers pass every value through dpToPx, which converts positive dp values and
 * leaves zero and negative ones untouched. Colors are parsed from strings with Color.parseColor,
 * which throws on a malformed string.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.gamesdk.ui.SdkUtils;

public final class ViewFactory {
    public static String defaultColor = "#FFFFFF";

    public static ImageView createImageView(Context context, int src) {

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(src);
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public static ImageView createImageViewWithDrawable(Context context, Drawable draw) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(draw);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public static TextView createTextView(Context context, String text, int textSize,
                                          String color) {
        TextView view = new TextView(context);
        view.setText(text);
        // The int size goes to setTextSize(float), which treats it as scaled pixels.
        view.setTextSize(textSize);
        // A null or empty color skips parsing and keeps the default text color.
        if (!TextUtils.isEmpty(color)) {
            view.setTextColor(Color.parseColor(color));
        }
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public static LinearLayout createLinearLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }

    public static void addViewWithSize(LinearLayout layout, View view, float width, float height) {
        // Gravity 0 and weight 0 fail the positive checks, so the params keep their defaults.
        addViewWithLayoutParams(layout, view, width, height, 0, 0);
    }

    public static void addViewWithLayoutParams(LinearLayout layout, View view, float width,
                                               float height, int gravity, float weight) {

        // Negative sizes pass through dpToPx unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // still work. Width -1 with height 48 gives a full-width view 48 dp tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                dpToPx(width),
                dpToPx(height)
        );

        if (gravity > 0)
            lp.gravity = gravity;

        if (weight > 0) {
            lp.weight = weight;
        }
        layout.addView(view, lp);
    }

    public static void setPaddingDp(View view, int left, int top, int right, int bottom) {
        view.setPadding(dpToPx(left),
                dpToPx(top),
                dpToPx(right),
                dpToPx(bottom));
    }

    public static void setRoundedBackground(View view, String color, int radiusTop, int radiusBottom) {
        GradientDrawable drawable = new GradientDrawable();

        final int tR = dpToPx(radiusTop);
        final int bR = dpToPx(radiusBottom);
        // GradientDrawable takes an x and y radius for top-left, top-right, bottom-right and
        // bottom-left in that order. The first four values therefore round the top corners and the
        // last four the bottom ones.
        drawable.setCornerRadii(new float[]{tR, tR, tR, tR, bR, bR, bR, bR});
        drawable.setColor(Color.parseColor(color));

        view.setBackgroundDrawable(drawable);
    }

    public static void setSelectorBackground(View view, int normal, int pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // The negated attribute matches any state that is not pressed, so the two entries cover
        // every case.
        drawable.addState(new int[]{-android.R.attr.state_pressed},
                view.getResources().getDrawable(normal));
        drawable.addState(new int[]{android.R.attr.state_pressed},
                view.getResources().getDrawable(pressed));
        view.setBackgroundDrawable(drawable);
    }

    public static void setTextColorSelector(TextView view, String normal, String pressed) {
        int[] colors = new int[]{
                Color.parseColor(normal),
                Color.parseColor(pressed)
        };
        // States line up with colors by index: entry 0 (not pressed) uses normal and entry 1 uses
        // pressed.
        int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_pressed};
        view.setTextColor(new ColorStateList(states, colors));
    }

    private static int dpToPx(float dp) {
        // Only positive values go through SdkUtils.dpToPx; the cast then truncates the result to
        // whole pixels.
        return (int) (dp > 0 ? SdkUtils.dpToPx(dp) : dp);
    }
}
