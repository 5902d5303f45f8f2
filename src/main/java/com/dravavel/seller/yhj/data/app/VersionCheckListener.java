package com.dravavel.seller.yhj.data.app;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.data.app.model.InfoRecord;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

import org.json.JSONObject;

/**
 * Reads the version answer {version, url, force, text}: a higher version code than the app's becomes an
 * InfoRecord for the update prompt.
 */
class VersionCheckListener implements Response.Listener<String>, Response.ErrorListener {
	final int versionCode;
	final AppInfoHelper.Callback callback;

	VersionCheckListener(int versionCode, AppInfoHelper.Callback callback) {
		this.versionCode = versionCode;
		this.callback = callback;
	}

	@Override
	public void onResponse(String data) {
		InfoRecord info = null;
		try {
			JSONObject json = new JSONObject(data);
			if (json.optInt("version") > versionCode) {
				info = new InfoRecord();
				info.tag = json.optString("url");
				info.title = json.optString("force");
				info.idNo = json.optString("text");
			}
		} catch (Exception e) {
			callback.onResult(null, VolleyErrorParser.parse(null, ApplicationController.getInstance()));
			return;
		}
		callback.onResult(info, null);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onResult(null, VolleyErrorParser.parse(error, ApplicationController.getInstance()));
	}
}
