package com.evmeto.gamesdk.h5.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

// 监听布局变化, 按可见区域调整页面高度
final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ViewGroup parent;
    final View child;
    /**
     * Reused on every layout pass instead of being allocated each time.
     */
    private final Rect visibleFrame = new Rect();
    private final int[] location = new int[2];
    /**
     * Starts at MATCH_PARENT, so nothing is requested until the computed height differs.
     */
    private int lastHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    KeyboardLayoutListener(ViewGroup parent, View child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public final void onGlobalLayout() {
        // With no layout params yet, there is nothing to resize.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            return;
        }
        child.getWindowVisibleDisplayFrame(visibleFrame);
        parent.getLocationOnScreen(location);
        // The usable height is what is left between the top of the page and the top of the keyboard. The window
        // may be a sized dialog, so the page is only ever shrunk, never made taller than its parent.
        int usableHeight = visibleFrame.bottom - location[1];
        // Example: frame bottom 1200, parent top 200, parent height 1600 gives 1000. A hidden
        // keyboard or a non-positive value gives MATCH_PARENT.
        int height = usableHeight > 0 && usableHeight < parent.getHeight()
                ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        // requestLayout triggers another global layout, so it is only called on a real change.
        // Otherwise each pass would request the next one.
        if (height != lastHeight) {
            lastHeight = height;
            lp.height = height;
            child.requestLayout();
        }
    }
}
