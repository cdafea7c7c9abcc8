/*
 * Collects a title plus the text and click handler for a positive and a negative button. Each
 * setter returns the builder so calls chain, and a repeated call keeps only the last values. The
 * fields are package-visible so code in the same package can read them.
 */
package com.evmeto.gamesdk.view;

import android.view.View;

public final class NoticeDialogBuilder {
    String title;
    String positiveText;
    String negativeText;
    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;

    public NoticeDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NoticeDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public NoticeDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

}
