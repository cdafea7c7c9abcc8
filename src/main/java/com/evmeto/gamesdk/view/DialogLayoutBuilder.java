/*
 * Collects the texts, image, animation and up to three button labels with click listeners for a
 * DialogLayout, then builds it. Each setter stores its value and returns the same builder for
 * chaining. Calling a setter again overwrites the earlier value, and object fields that are never
 * set stay null. build hands this builder itself to the DialogLayout constructor, which is why the
 * fields are package-private rather than passed one by one.
 */
package com.evmeto.gamesdk.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View.OnClickListener;

/**
 * 弹窗布局构造
 */
public final class DialogLayoutBuilder {
    String title;
    String imageUrl;
    /**
     * imageResId stays 0 unless it is set.
     */
    int imageResId;
    String message;
    String hint;
    OnClickListener messageListener;
    AnimationDrawable animation;
    String leftText;
    String rightText;
    String bottomText;
    OnClickListener leftListener;
    OnClickListener rightListener;
    OnClickListener bottomListener;

    /**
     * Pairs the message with its own click listener, kept apart from the three button listeners.
     */
    public final DialogLayoutBuilder setMessage(String message, OnClickListener listener) {
        this.message = message;
        this.messageListener = listener;
        return this;
    }

    public final DialogLayoutBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public final DialogLayoutBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public final DialogLayoutBuilder setImageRes(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public final DialogLayoutBuilder setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public final DialogLayoutBuilder setAnimation(AnimationDrawable animation) {
        this.animation = animation;
        return this;
    }

    public final DialogLayoutBuilder setLeftButton(String text, OnClickListener listener) {
        this.leftText = text;
        this.leftListener = listener;
        return this;
    }

    public final DialogLayoutBuilder setRightButton(String text, OnClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
        return this;
    }

    public final DialogLayoutBuilder setBottomButton(String text, OnClickListener listener) {
        this.bottomText = text;
        this.bottomListener = listener;
        return this;
    }

    /**
     * Each call creates a new DialogLayout for the given context, passing this same builder
     * instance.
     */
    public final DialogLayout build(Context context) {
        return new DialogLayout(context, this);
    }
}
