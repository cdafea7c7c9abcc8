/*
 * Draws a rounded gray track with an orange rounded bar over it, whose length is the progress
 * taken as a percentage of the view width. setProgress stores the value and requests a redraw.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 更新弹窗进度
 */
public class UpdateProgressbar extends View {

    private Paint bgPaint;
    private RectF bgRect;
    private Paint progressPaint;
    private RectF progressRect;

    /**
     * A percentage used as is: 0 draws no bar and 100 draws the full width.
     */
    private float progress;
    private Context context;

    public UpdateProgressbar(Context context) {
        this(context, null);
    }

    public UpdateProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#D7D7D7"));
        bgPaint.setStrokeWidth(1f);
        bgPaint.setAntiAlias(true);
        bgRect = new RectF();

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FF6600"));
        progressPaint.setStrokeWidth(1f);
        progressPaint.setAntiAlias(true);
        progressRect = new RectF();
    }

    private float radius;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // A radius of half the height, by integer division, makes the ends round.
        radius = height / 2;
        bgRect.left = 0;
        bgRect.right = width;
        bgRect.top = 0;
        bgRect.bottom = height;

        // Bar length: progress 40 on a view 230 px wide gives 40 / 100 × 230 = 92 px.
        float len = progress / 100 * width;
        progressRect.left = 0;
        progressRect.top = 0;
        progressRect.right = len;
        progressRect.bottom = height;

        // The track is drawn first and the bar second, so the bar is painted on top.
        canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
        canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
