/*
 * Turns a drawable name into its id in the host package through the SDK context, giving 0 without
 * one.
 */
package com.evmeto.gamesdk.ui;

import android.content.Context;

import com.evmeto.gamesdk.DouyuGameSdk;

public final class ResourceLookup {
	static int getDrawableId(final String name) {
		final Context context = DouyuGameSdk.getInstance().getContext();
		if (context == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
