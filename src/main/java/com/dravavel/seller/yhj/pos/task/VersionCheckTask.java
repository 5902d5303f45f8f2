/*
 * Fetches two JSON documents from the configured resource URL on a worker thread and turns them
 * into a VersionInfo and an AppUpdateInfo. fetchInfo runs the two fetches one after the other and
 * stores their results under TASK and APP. Either entry is null when its read or parse fails.
 * deliverResult then hands the map to the callback on the UI thread, with the type given to start.
 */
package com.dravavel.seller.yhj.pos.task;

import android.os.AsyncTask;

import com.dravavel.seller.yhj.api.config.AppConfigManager;
import com.dravavel.seller.yhj.pos.model.AppUpdateInfo;
import com.dravavel.seller.yhj.pos.model.VersionInfo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class VersionCheckTask extends AsyncTask<String, Void, Map<String, Object>> {

	private ResultCallback callback;
	private int callbackType;

	public void start(int type, ResultCallback callback) {
		this.callback = callback;
		this.callbackType = type;
		execute();
	}

	@Override
	protected Map<String, Object> doInBackground(String... params) {
		return fetchInfo(params);
	}

	protected Map<String, Object> fetchInfo(String... params) {
		VersionInfo info = fetchVersionInfo();
		AppUpdateInfo info2 = fetchUpdateInfo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("TASK", info);
		map.put("APP", info2);
		return map;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		deliverResult(result);
	}

	protected void deliverResult(Map<String, Object> result) {
		callback.callback(result, callbackType);
	}

	public VersionInfo fetchVersionInfo() {
		VersionInfo info = new VersionInfo();
		try {
			StringBuilder json = readUrl(AppConfigManager.getInstance().getResourceUrl() + "/app/version.json");
			// 获取内嵌Json
			JSONObject jobj = new JSONObject(json.toString());
			// The value under G1 is read as a string and parsed again as its own object, and
			// kernel and task are taken from that object.
			String _info = jobj.getString("G1");
			jobj = new JSONObject(_info);
			String kernel = jobj.getString("kernel");
			String task = jobj.getString("task");
			info.setTask(task);
			info.setKernel(kernel);
		} catch (Exception e) {
			// A failed read, a missing key or bad JSON all end here. A null from readUrl throws on
			// toString inside the try, so it lands here too.
			info = null;
		}
		return info;
	}

	public AppUpdateInfo fetchUpdateInfo() {
		AppUpdateInfo info = new AppUpdateInfo();
		try {
			StringBuilder json = readUrl(AppConfigManager.getInstance().getResourceUrl() + "/app/json/ts_Android_update.json");
			JSONObject jobj = new JSONObject(json.toString());
			String verCode = jobj.getString("verCode");
			String downloadUrl = jobj.getString("downloadUrl");
			String forceUpdate = jobj.getString("forceUpdate");
			info.setDownloadUrl(downloadUrl);
			info.setForceUpdate(forceUpdate);
			info.setVerCode(verCode);
		} catch (Exception e) {
			info = null;
		}
		return info;
	}

	/**
	 * Reads the body one byte at a time and appends each byte as one char, whatever the HTTP
	 * status. Any exception returns null instead of a partial body.
	 */
	private StringBuilder readUrl(String url) {
		StringBuilder builder = new StringBuilder();
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(url);
			HttpResponse response = httpclient.execute(getRequest);
			InputStream in = response.getEntity().getContent();
			while (true) {
				int data = in.read();
				if (data != -1) {
					builder.append((char) data);
				} else {
					break;
				}
			}
		} catch (Exception e) {
			builder = null;
		}
		return builder;
	}

}
