/*
 * Holds the update fields read from the update JSON: version code, download address and
 * force-update flag, all as strings.
 */
package com.dravavel.seller.yhj.pos.model;

public class AppUpdateInfo {
	private String verCode, downloadUrl, forceUpdate;

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
