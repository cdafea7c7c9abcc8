/*
 * Host callbacks for WebLayout's retry, close and back buttons.
 */
package com.evmeto.gamesdk.view.h5;

public interface WebClickListener {

    void onRetryClick();

    void onCloseClick();

    void onBackClick();
}
