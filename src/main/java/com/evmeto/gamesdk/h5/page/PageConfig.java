/*
 * Window size and placement for a web page. Width and height default to UNSET (-1) and gravity to
 * CENTER until a page's createWindowConfig sets them.
 */
package com.evmeto.gamesdk.h5.page;

import android.view.Gravity;

public final class PageConfig {

    protected int width;
    protected int height;
    protected int gravity;
    protected boolean portrait;

    protected PageConfig() {
        width = UNSET;
        height = UNSET;
        gravity = Gravity.CENTER;
    }

    protected static int UNSET = -1;

}
