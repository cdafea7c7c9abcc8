/*
 * Checked exception carrying the reason an APK Signing Block could not be read.
 */
package com.evmeto.gamesdk.apk.signing;

public final class SigningBlockException extends Exception {
    private static final long serialVersionUID = 1L;

    public SigningBlockException(String reason) {
        super(reason);
    }
}
