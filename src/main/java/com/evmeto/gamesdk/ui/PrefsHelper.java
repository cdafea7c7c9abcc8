/*
 * Reads and writes the app-private "douyusdk" preferences file, which GameUiManager also writes
 * directly for the bubble set. With a null context, each setter does nothing and each getter
 * returns its default.
 */
package com.evmeto.gamesdk.ui;

import android.content.Context;

import java.util.Set;

public final class PrefsHelper {
	public static boolean getBoolean(final Context context, final String key) {
		if (context == null) {
			return false;
		}
		return context.getSharedPreferences("douyusdk", Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putBoolean(final Context context, final String key, final boolean value) {
		if (context == null) {
			return;
		}
		// apply writes to disk asynchronously, but later reads in this process already see the new
		// value.
		context.getSharedPreferences("douyusdk", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static int getInt(final Context context, final String key) {
		if (context == null) {
			// Unlike the other getters, the default here is 1, both for a null context and for a
			// missing key.
			return 1;
		}
		return context.getSharedPreferences("douyusdk", Context.MODE_PRIVATE).getInt(key, 1);
	}

	public static String getString(final Context context, final String key, final String defValue) {
		if (context == null) {
			return defValue;
		}
		return context.getSharedPreferences("douyusdk", Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(final Context context, final String key, final String value) {
		if (context == null) {
			return;
		}
		context.getSharedPreferences("douyusdk", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static Set<String> getStringSet(final Context context, final String key) {
		if (context == null) {
			return null;
		}
		// Returns null when the key is absent. The returned set must not be modified, so
		// recordExposedBubble copies it.
		return context.getSharedPreferences("douyusdk", Context.MODE_PRIVATE).getStringSet(key, null);
	}
}
