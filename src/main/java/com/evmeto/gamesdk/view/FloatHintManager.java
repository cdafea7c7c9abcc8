/*
 * Shows a hint strip with the nickname as a separate window, 355 by 43 dp, added through
 * WindowManager near the top centre of the screen. show() adds the view and posts HintHideTask on
 * the layout. Either that task or HintCloseAction, which the layout gets as its close listener,
 * clears showing, cancels the pending task and removes the view. All three share the showing flag,
 * and only the close path notifies dismissListener.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.evmeto.gamesdk.ui.SdkUtils;

/**
 * 登录成功提示框管理器
 */
public final class FloatHintManager {
    WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    LoginSuccessHintFloatLayout hintLayout;
    /**
     * Guards show() against adding the same view twice while it is attached.
     */
    boolean showing = false;
    Runnable hideTask;
    HintDismissListener dismissListener;

    public FloatHintManager(Context context, String nickName) {
        hideTask = new HintHideTask(this);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // 背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // 不可聚焦，不拦截点击事件
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 显示在屏幕顶部
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.y = (int) SdkUtils.dpToPx(10);
        // 布局大小
        layoutParams.width = SdkUtils.dpToPxInt(355);
        layoutParams.height = SdkUtils.dpToPxInt(43);
        this.hintLayout = new LoginSuccessHintFloatLayout(context);
        // 设置昵称
        hintLayout.setNickName(nickName);
        hintLayout.setEventClickListener(new HintCloseAction(this));
    }

    public final void setDismissListener(HintDismissListener listener) {
        this.dismissListener = listener;
    }

    public final void show() {
        if (showing) {
            return;
        }
        showing = true;
        // When addView throws, the flag is cleared again so a later show() can try once more.
        try {
            this.windowManager.addView(hintLayout, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            showing = false;
            return;
        }

        // 三秒后自动关闭
        hintLayout.removeCallbacks(hideTask);
        // Posted through the hint view, so the task runs on that view's thread after the delay.
        hintLayout.postDelayed(hideTask, 3000L);
    }
}
