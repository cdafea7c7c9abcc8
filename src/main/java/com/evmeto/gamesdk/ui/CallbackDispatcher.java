/*
 * Keeps one callback each for login, pay and general SDK events in static fields shared by the
 * whole process, and forwards each notification to the matching one. Every notification is first
 * logged through logError, successes included. A notify call made before its setter has run, or
 * after the callback was set to null, is only logged. Calling a setter again replaces the earlier
 * callback.
 */
package com.evmeto.gamesdk.ui;

import com.evmeto.gamesdk.DouyuCallback;
import com.evmeto.gamesdk.DouyuSdkParams;

public final class CallbackDispatcher {
	private static DouyuCallback payCallback;
	private static DouyuCallback loginCallback;
	private static DouyuCallback sdkCallback;

	public static void setLoginCallback(final DouyuCallback loginCallback) {
		CallbackDispatcher.loginCallback = loginCallback;
	}

	public static void setPayCallback(final DouyuCallback payCallback) {
		CallbackDispatcher.payCallback = payCallback;
	}

	public static void setSdkCallback(final DouyuCallback sdkCallback) {
		CallbackDispatcher.sdkCallback = sdkCallback;
	}

	public static void notifyLoginSuccess(final DouyuSdkParams params) {
		SdkUtils.logError("login", "success");
		invokeSuccess(CallbackDispatcher.loginCallback, params);
	}

	public static void notifyLoginError(final String errorCode, final String errorMsg) {
		SdkUtils.logError("login", "error code:" + errorCode + " msg:" + errorMsg);
		invokeError(CallbackDispatcher.loginCallback, errorCode, errorMsg);
	}

	public static void notifyPaySuccess() {
		SdkUtils.logError("pay", "success");
		// Pay success carries no parameters, so the callback's onSuccess receives null.
		invokeSuccess(CallbackDispatcher.payCallback, null);
	}

	public static void notifyPayError(final String errorCode, final String errorMsg) {
		SdkUtils.logError("pay", "error code:" + errorCode + " msg:" + errorMsg);
		invokeError(CallbackDispatcher.payCallback, errorCode, errorMsg);
	}

	public static void notifySdkError(final String errorCode, final String errorMsg) {
		SdkUtils.logError("sdk", "error code:" + errorCode + " msg:" + errorMsg);
		invokeError(CallbackDispatcher.sdkCallback, errorCode, errorMsg);
	}

	/**
	 * Both invoke helpers skip a null callback, so no notify method fails when nothing is
	 * registered.
	 */
	private static void invokeSuccess(final DouyuCallback callback, final DouyuSdkParams params) {
		if (callback != null) {
			callback.onSuccess(params);
		}
	}

	private static void invokeError(final DouyuCallback callback, final String errorCode, final String errorMsg) {
		if (callback != null) {
			callback.onError(errorCode, errorMsg);
		}
	}
}
