/*
 * Draggable floating button shown in its own window above the app. The constructor configures the
 * window params, starts a blinking animation and a 3 s hide timer. On Timer threads, AutoHideTask
 * and DockTask post messages 0 and 1 to FloatViewHandler on the main looper. The handler dims the
 * button and, 600 ms later, swaps in an edge image. Touching cancels both timers, dragging moves
 * the window with the finger, and releasing starts an edge-snap animation that the handler steps
 * through with message 2.
 */
package com.evmeto.gamesdk.view.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evmeto.gamesdk.ui.DrawableIds;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends ImageView {
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    private float startY;
    private float startX;
    /**
     * Window x where the snap animation starts; the handler moves away from it by animDistance.
     */
    float offsetX;
    private float rawX;
    private float rawY;
    private boolean dragging = false;
    /**
     * Edge the last drag snapped to; the dock step picks the right or left edge image from it.
     */
    boolean onRightSide = false;
    /**
     * True between touch down and up; AutoHideTask skips dimming while it is set.
     */
    boolean touching = false;

    /**
     * The cancel methods set these flags so a task already started on a timer thread posts
     * nothing.
     */
    boolean hideCancelled;
    boolean rightSnapped;
    boolean dockCancelled;

    private boolean animating;
    /**
     * Cleared while a snap animation runs and set again by the handler after its last frame, so a
     * tap during the slide fires no click.
     */
    boolean clickEnabled = true;

    private int defaultImageRes;
    int darkImageRes;
    int leftImageRes;
    int rightImageRes;
    /**
     * Scales how many frames a snap takes per screen width.
     */
    int snapSpeed;

    private Timer hideTimer;
    private TimerTask hideTask;
    private Timer dockTimer;
    private TimerTask dockTask;
    private ThrottledClickListener clickListener;

    /**
     * Frame index, total x travel and frame count of the running snap, all read by the handler.
     */
    int animStep;
    float animDistance;
    int screenWidth;
    int animSteps;
    /**
     * Resource last shown; taps fire the click listener only while it equals the bright default.
     */
    private int imageState;
    private float dragStartX;

    /**
     * Bound to the main looper, so messages from timer threads are handled on the UI thread, where
     * views may be changed.
     */
    Handler handler = new FloatViewHandler(this, Looper.getMainLooper());

    @SuppressLint("RtlHardcoded")
    public FloatView(Context context, WindowManager.LayoutParams params, WindowManager manager) {
        super(context);
        windowManager = manager;
        // This is the same params object the manager later passes to addView, so the settings
        // below shape the added window.
        this.layoutParams = params;

        // 是否在拖动
        dragging = false;

        // 加载资源
        defaultImageRes = DrawableIds.floatLightRes;
        darkImageRes = DrawableIds.floatDarkRes;
        leftImageRes = DrawableIds.floatDarkLeftRes;
        rightImageRes = DrawableIds.floatDarkRightRes;

        // 判断当前是横屏还是竖屏
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {        // 横屏
            // The snap speed; in any orientation other than landscape or portrait
            // it stays 0 and no animation runs.
            snapSpeed = 20;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {    // 竖屏
            snapSpeed = 12;
        }

        // 获取屏幕宽度
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // 创建一个浮动窗口
        params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // 设置图片格式，效果为背景透明
        params.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // 调整悬浮窗显示的停靠位置为左侧置顶
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值
        params.x = 0;
        // The window is not focusable and not touch-modal, so touches outside the button reach the
        // windows below. It starts at the left edge, 300 px from the top.
        params.y = 300;
        // 设置悬浮窗口长宽数据
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        showImageState(defaultImageRes);

        // After 3 s without a touch, AutoHideTask dims the button.
        startHideTimer();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event resets the animation flag and offset, so only an up after a drag can start a
        // snap.
        touching = true;
        animating = false;
        offsetX = 0;
        rawX = event.getRawX();
        rawY = event.getRawY();

        // Screen width is re-read on each event; the field copy the handler uses is set only in
        // the constructor.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                // getX and getY are relative to the view, so keeping them lets the window follow
                // the finger at the same grip point.
                startX = event.getX();
                startY = event.getY();
                Log.i("tag", "startX" + startX + "====startY" + startY);
                cancelHideTimer();
                cancelDockTimer();
            } break;
            case MotionEvent.ACTION_MOVE: {
                int dX = (int) (event.getX() - startX);
                int dY = (int) (event.getY() - startY);
                // Movement under 6 px on both axes counts as a tap. Because the window follows the
                // finger, getX stays near startX, so later moves reposition only once the finger
                // gets more than 5 px past the last placed point.
                if (Math.abs(dX) > 5 || Math.abs(dY) > 5) {
                    dragging = true;
                    showImageState(defaultImageRes);
                    updatePosition();
                }
            } break;
            case MotionEvent.ACTION_UP: {
                touching = false;
                // Screen halves pick the edge: on a 1080 px screen, a release at raw x 540 or less
                // snaps left.
                float center = (float) (screenWidth / 2);
                if (dragging) {
                    animating = true;
                    dragStartX = startX;
                    dragging = false;
                    if (rawX <= center) {
                        // For example, a release at raw x 300 while gripping 40 px from the view's
                        // left edge gives start x 260 and target 0.
                        offsetX = rawX - startX;
                        rawX = 0;
                        onRightSide = false;
                    } else {
                        // The right target is screen width plus grip offset plus view width, and
                        // the slide starts from the raw finger x.
                        offsetX = rawX;
                        rawX = screenWidth + startX + getWidth();
                        onRightSide = true;
                    }
                    updatePosition();
                    startHideTimer();
                } else {
                    // A tap on a dimmed or docked button only restores the bright animation; the
                    // click fires only in the bright state with no snap running.
                    if (clickListener != null && clickEnabled && imageState == defaultImageRes) {
                        clickListener.onClick(this);
                    }
                    showImageState(defaultImageRes);
                    startHideTimer();
                }
                startY = startX = 0;
            } break;
        }
        // Returning true consumes ACTION_DOWN, which Android requires for the later move and up
        // events to arrive here.
        return true;
    }

    public void setNoDuplicateClickListener(ThrottledClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void updatePosition() {
        if (animating) {
            clickEnabled = false;
            // The handler subtracts a growing share of this distance from offsetX every 16 ms
            // frame, while y stays where the finger was released.
            animDistance = offsetX - rawX;
            animStep = 0;
            layoutParams.y = (int) (rawY - startY);
            handler.postDelayed(new DragAnimationRunnable(this), 16);
        } else {
            // Places the window so the finger keeps its grip point inside the view.
            layoutParams.x = (int) (rawX - startX);
            layoutParams.y = (int) (rawY - startY);
            windowManager.updateViewLayout(this, layoutParams);

        }
    }

    private void startHideTimer() {
        // The flag is cleared first so the new task may post. Each call creates a new Timer
        // thread, which cancelHideTimer stops and drops.
        hideCancelled = false;
        hideTimer = new Timer();
        hideTask = new AutoHideTask(this);
        hideTimer.schedule(hideTask, 3 * 1000);
    }

    public final void cancelHideTimer() {
        hideCancelled = true;
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    public final void startDockTimer() {
        dockCancelled = false;
        dockTimer = new Timer();
        dockTask = new DockTask(this);
        // The dock step fires 600 ms after the button dims.
        dockTimer.schedule(dockTask, 600);
    }

    public final void cancelDockTimer() {
        dockCancelled = true;
        if (dockTimer != null) {
            dockTimer.cancel();
            dockTimer = null;
        }
        if (dockTask != null) {
            dockTask.cancel();
            dockTask = null;
        }
    }

    /**
     * 设置状态
     */
    final void showImageState(int imageState) {
        this.imageState = imageState;
        // The bright state loops the light and dark frames every 200 ms with no end.
        if (imageState == defaultImageRes) {
            // 创建AnimationDrawable对象
            AnimationDrawable animDrawables = new AnimationDrawable();
            // 向animationDrawable中添加帧
            animDrawables.addFrame(getResources().getDrawable(defaultImageRes), 200);
            animDrawables.addFrame(getResources().getDrawable(darkImageRes), 200);
            // 设置为false，动画循环执行
            animDrawables.setOneShot(false);
            // 开始动画
            animDrawables.start();
            setImageDrawable(animDrawables);
        } else {
            // Any other resource is shown as a still image.
            setImageResource(imageState);
        }

    }
}
