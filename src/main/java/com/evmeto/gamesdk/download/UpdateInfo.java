package com.evmeto.gamesdk.download;

import com.evmeto.gamesdk.bean.JsonBean;

import org.json.JSONObject;

/**
 * Only the first six fields are filled by parse; the rest are set through setters.
 */
public class UpdateInfo implements JsonBean {
	private int beforeVerCode;
	private int isForce;
	private String pkgUrl;
	private String appName;
	private String appLogo;
	private int pkgVerCode;
	private boolean ready;
	private long timestamp;
	private String extra;
	private String versionDesc;
	private String versionName;
	private float ratio;
	private double weight;
	private boolean enabled;

	@Override
	public final void parse(final JSONObject jsonObject) {
		// A null object leaves every field untouched.
		if (jsonObject != null) {
			try {
				// optInt and optString fall back to 0 and the empty string when a key is absent.
				// An existing field value is overwritten even then.
				this.beforeVerCode = jsonObject.optInt("beforeVerCode");
				this.isForce = jsonObject.optInt("isForce");
				this.pkgUrl = jsonObject.optString("pkgUrl");
				this.appName = jsonObject.optString("appName");
				this.appLogo = jsonObject.optString("appLogo");
				this.pkgVerCode = jsonObject.optInt("pkgVerCode");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public final int getBeforeVerCode() {
		return beforeVerCode;
	}

	public final int getIsForce() {
		return isForce;
	}

	public final String getPkgUrl() {
		return pkgUrl;
	}

	public final String getAppName() {
		return appName;
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setReady(final boolean ready) {
		this.ready = ready;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setExtra(final String extra) {
		this.extra = extra;
	}

	public final String getVersionDesc() {
		return versionDesc;
	}

	public final void setVersionDesc(final String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setVersionName(final String versionName) {
		this.versionName = versionName;
	}

	public final float getRatio() {
		return ratio;
	}

	public final void setRatio(final float ratio) {
		this.ratio = ratio;
	}

	public final double getWeight() {
		return weight;
	}

	public final void setWeight(final double weight) {
		this.weight = weight;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
}
