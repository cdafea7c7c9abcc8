package com.evmeto.gamesdk.h5.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 软键盘弹出时缩小页面, 让输入框保持在键盘之上
 */
public final class KeyboardResizer {

    private KeyboardResizer() {
    }

    /**
     * Call after setContentView. The content view's first child is resized to the part of it the keyboard leaves
     * visible, and given its full height back when the keyboard goes away.
     */
    public static void attach(Activity activity) {
        // A null activity, or a content view with no child, is ignored without error.
        if (activity == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup) || ((ViewGroup) content).getChildCount() == 0) {
            return;
        }
        ViewGroup parent = (ViewGroup) content;
        View child = parent.getChildAt(0);
        // The listener goes on the child's observer and resizes only that first child.
        child.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(parent, child));
    }
}
