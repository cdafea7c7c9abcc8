/*
 * Handles the splash position response. The first detail's image URL is taken as the current
 * splash and compared with the URL saved in preferences, and GameUiManager is asked to replace the
 * cached image only when they differ. A failure is only logged and leaves the cached splash as it
 * is.
 */
package com.evmeto.gamesdk.ui;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.gamesdk.bean.DetailBean;
import com.evmeto.gamesdk.bean.JsonBean;
import com.evmeto.gamesdk.bean.PosBean;
import com.evmeto.gamesdk.http.ResultCallback;

import java.util.List;

final class SplashCallback implements ResultCallback {

	SplashCallback(final GameUiManager gameUiManager, final Context context) {
		this.owner = gameUiManager;
		this.context = context;
	}
	final Context context;
	final GameUiManager owner;

	@Override
	public final void onSuccess(final JsonBean jsonBean) {
		final PosBean posBean = (PosBean) jsonBean;
		SdkUtils.logDebug(GameUiManager.logTag, "requestSplash http onSuccess");
		// Responses for any position other than "2" are ignored.
		if (posBean != null && "2".equals(posBean.posId)) {
			final List<DetailBean> details;
			String curSplash = null;
			if ((details = posBean.details) != null && details.size() > 0) {
				final DetailBean detailBean;
				if ((detailBean = details.get(0)) != null) {
					curSplash = detailBean.mtImg;
				}
			}
			final String lastSplash = PrefsHelper.getString(this.context, "splash_url", null);
			SdkUtils.logDebug(GameUiManager.logTag, "requestSplash curSplash:" + curSplash + " lastSplash:" + lastSplash);
			// reload only when the splash was removed or changed
			if ((!TextUtils.isEmpty(curSplash) || TextUtils.isEmpty(lastSplash)) && (TextUtils.isEmpty(curSplash) || curSplash.equals(lastSplash))) {
				return;
			}
			GameUiManager.loadAndSaveSplash(this.owner, this.context, curSplash);
		}
	}

	@Override
	public final void onFailure(final String errCode, final String msg) {
		SdkUtils.logError(GameUiManager.logTag, "requestSplash onError code:" + errCode + " msg:" + msg);
	}
}
