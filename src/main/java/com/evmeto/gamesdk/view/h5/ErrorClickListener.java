/*
 * Callback that ErrorLayout fires when its retry button is clicked.
 */
package com.evmeto.gamesdk.view.h5;

public interface ErrorClickListener {
    void onRetry();
}
