/*
 * Holds an update offer read from JSON, together with the state of its download: readiness, total
 * length, file and cache paths, progress ratio, speed and a downloaded flag. parse fills only the
 * six offer fields. The download fields change only through their setters and start as false, zero
 * or null.
 */
package com.evmeto.gamesdk.download;

import com.evmeto.gamesdk.bean.JsonBean;

import org.json.JSONObject;

public class UpdateInfo implements JsonBean {
	private int beforeVerCode;
	private int isForce;
	private String pkgUrl;
	private String appName;
	private String appLogo;
	private int pkgVerCode;
	private boolean ready;
	private long totalLength;
	private String fileName;
	private String filePath;
	private String cachePath;
	private float ratio;
	private double speed;
	private boolean downloaded;

	@Override
	public final void parse(final JSONObject jsonObject) {
		// A null object leaves every field as it was.
		if (jsonObject != null) {
			try {
				// optInt gives 0 for a missing or non-numeric key and optString gives "" for a
				// missing one. So a key absent from a later response resets that field instead of
				// keeping the old value.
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

	public final long getTotalLength() {
		return totalLength;
	}

	public final void setTotalLength(final long totalLength) {
		this.totalLength = totalLength;
	}

	public final void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(final String filePath) {
		this.filePath = filePath;
	}

	public final String getCachePath() {
		return cachePath;
	}

	public final void setCachePath(final String cachePath) {
		this.cachePath = cachePath;
	}

	public final float getRatio() {
		return ratio;
	}

	public final void setRatio(final float ratio) {
		this.ratio = ratio;
	}

	public final double getSpeed() {
		return speed;
	}

	public final void setSpeed(final double speed) {
		this.speed = speed;
	}

	public final boolean isDownloaded() {
		return downloaded;
	}

	public final void setDownloaded(final boolean downloaded) {
		this.downloaded = downloaded;
	}
}
