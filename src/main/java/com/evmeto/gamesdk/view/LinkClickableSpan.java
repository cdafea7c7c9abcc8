/*
 * Clickable text span that opens its fixed URL in DefaultWebActivity, using the context held by
 * the notice layout it was built with.
 */
package com.evmeto.gamesdk.view;

import android.text.style.ClickableSpan;
import android.view.View;

import com.evmeto.gamesdk.h5.page.DefaultWebActivity;

final class LinkClickableSpan extends ClickableSpan {

    private String url;

    final NoticeDialogLayout layout;

    public LinkClickableSpan(NoticeDialogLayout layout, String url) {
        this.layout = layout;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        DefaultWebActivity.startDefaultPage(layout.context, url);
    }
}
