/*
 * A custom view that draws a pill-shaped button with centred white text, whose label and colour
 * come from one of five state methods. Each state method stores a number in state, sets the text
 * and background colour and calls invalidate, so onDraw repaints from those fields. Until one of
 * them is called, text is null and nothing is drawn.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.evmeto.gamesdk.DouyuGameSdk;

/**
 * 弹窗更新按钮
 */
public class UpdateButton extends View {

    private static int ORANGE = Color.parseColor("#FF6600");
    private static int GRAY = Color.parseColor("#BCBCBC");

    private Paint backgroundPaint;
    private RectF rect;
    private float radius;
    private PointF textPosition;
    private Paint textPaint;
    private String text;

    private Context context;

    public UpdateButton(Context context) {
        this(context, null);
    }

    public UpdateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The text size is 16 sp converted with the SDK's stored context; when that context is
        // null, the size falls back to 0.
        Context applicationContext = DouyuGameSdk.getInstance().getContext();
        int scaledPx;
        if (applicationContext == null) {
            scaledPx = 0;
        } else {
            DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
            scaledPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics);
        }
        textSize = scaledPx;
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(ORANGE);
        backgroundPaint.setStrokeWidth(1f);
        backgroundPaint.setStyle(Paint.Style.FILL);

        rect = new RectF();
        textPosition = new PointF();
    }

    private int textSize;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(text)) {
            return;
        }

        int width = getWidth(); // 宽度
        int height = getHeight(); // 高度

        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;

        // Integer division: a height of 99 px gives a radius of 49, which rounds the ends into
        // nearly a half circle.
        radius = height / 2;

        float textWidth = textPaint.measureText(text);
        // Centres the text horizontally: a width of 300 and a text width of 120 start it at 90.
        textPosition.x = (width - textWidth) / 2;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline for vertical centring: with height 100, ascent -37 and descent 10, y = 50 + (37
        // - 10) / 2 = 63.5.
        textPosition.y = (height / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2);

        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        canvas.drawText(text, textPosition.x, textPosition.y, textPaint);
    }

    /**
     * 1 is update, 2 pause, 3 continue, 4 install and 5 retry; the value is -1 until a state
     * method runs, and the field is public so callers can read the current state.
     */
    public int state = -1;

    /**
     * 立即更新
     */
    public final void showUpdate() {
        state = 1;
        text = "立即更新";
        backgroundPaint.setColor(ORANGE);
        invalidate();
    }

    /**
     * 暂停
     */
    public final void showPause() {
        state = 2;
        text = "暂停";
        // Pause is the only state drawn in gray; the others use orange.
        backgroundPaint.setColor(GRAY);
        invalidate();
    }

    /**
     * 继续
     */
    public final void showContinue() {
        state = 3;
        text = "继续";
        backgroundPaint.setColor(ORANGE);
        invalidate();
    }

    /**
     * 安装
     */
    public final void showInstall() {
        state = 4;
        text = "立即安装";
        backgroundPaint.setColor(ORANGE);
        invalidate();
    }

    /**
     * 重试
     */
    public final void showRetry() {
        state = 5;
        text = "重试";
        backgroundPaint.setColor(ORANGE);
        invalidate();
    }
}
