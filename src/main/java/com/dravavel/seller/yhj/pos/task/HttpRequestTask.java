/*
 * Runs one HTTP request on an AsyncTask worker thread and hands a result map to a ResultCallback
 * on the UI thread. start stores the mode and the callback, adds the service path to the
 * parameters under _ws_service_url, then executes. performRequest appends that path to the
 * configured service URL and sends either a multipart POST or a GET with a query string. The map
 * it returns always carries _SUCCESS_, _ERROR_MESSAGE_ and _RESULT_, which deliverResult passes on
 * with callbackType. Each instance can be started only once, because AsyncTask allows a single
 * execute.
 */
package com.dravavel.seller.yhj.pos.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dravavel.seller.yhj.api.config.AppConfigManager;
import com.dravavel.seller.yhj.util.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequestTask extends AsyncTask<Map<String, Object>, Integer, Map<String, Object>> {

	private ResultCallback callback;
	private int callbackType;
	/**
	 * start overwrites this; true selects the multipart POST branch.
	 */
	private boolean multipart = true;

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * A cancelled task skips onPostExecute, so its result never reaches the callback and goes only
	 * to the overridable onCancelledResult hook.
	 */
	@Override
	protected void onCancelled(Map<String, Object> result) {
		onCancelledResult(result);
	}

	protected void onCancelledResult(Map<String, Object> result) {
		super.onCancelled(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onProgressResult(values);
	}

	protected void onProgressResult(Integer... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * parameters is changed in place, so the caller must pass a mutable map.
	 */
	public void start(Context context, String serviceUrl, Map<String, Object> parameters, boolean multipart, int callbackType, ResultCallback callback) {
		this.multipart = multipart;
		this.callback = callback;
		this.callbackType = callbackType;
		parameters.put("_ws_service_url", serviceUrl);
		execute(parameters);
	}

	@Override
	protected Map<String, Object> doInBackground(Map<String, Object>... _params) {
		return performRequest(_params);
	}

	protected Map<String, Object> performRequest(Map<String, Object>... _params) {
		Map<String, Object> params = _params[0];
		String serviceUrl = (String) params.get("_ws_service_url");
		HttpResponse response;
		Map<String, Object> jsonObject = new HashMap<String, Object>();
		boolean success = true;
		String message = "";
		String result = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			if (multipart) {
				// The base URL and the path are joined as they are, so any separating slash has to
				// come from one of them.
				HttpPost httppost = new HttpPost(AppConfigManager.getInstance().getServiceUrl() + serviceUrl);
				Logger.log("url:"+AppConfigManager.getInstance().getServiceUrl() + serviceUrl);
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
				for (String name : params.keySet()) {
					// File values become file parts. Every other value is sent as its toString
					// text in UTF-8, so no value may be null.
					if (params.get(name) instanceof File) {
						entity.addPart(name, new FileBody((File) params.get(name)));
					} else {
						entity.addPart(name, new StringBody(params.get(name).toString(), Charset.forName("UTF-8")));
					}
				}
				httppost.setEntity(entity);
				response = httpClient.execute(httppost);
				// Only status 200 counts. Any other status, such as 404, leaves result empty and
				// success false, but message still gets the status line.
				if (response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(response.getEntity());
					success = true;
				} else {
					result = "";
					success = false;
				}
				message = response.getStatusLine().toString();
			} else {
				String pr = "";
				for (Object key : params.keySet()) {
					Object value = params.get(key);
					// Only String values reach the query; each value is URL-encoded in UTF-8 but
					// the keys are not. For {a="x y"} the URL ends in ?a=x+y.
					if (value instanceof String) {
						if (pr.length() == 0) {
							pr = key + "=" + URLEncoder.encode(value.toString(), "UTF-8");
						} else {
							pr += "&" + key + "=" + URLEncoder.encode(value.toString(), "UTF-8");
						}
					}
				}
				HttpGet httget = new HttpGet(AppConfigManager.getInstance().getServiceUrl() + serviceUrl + "?" + pr);
				response = httpClient.execute(httget);
				if (response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(response.getEntity());
					success = true;
				} else {
					result = "";
					success = false;
				}
				message = response.getStatusLine().toString();

			}
		} catch (ClientProtocolException e) {
			// On any of these exceptions, result keeps its empty starting value, success turns
			// false and message is blank.
			e.printStackTrace();
			success = false;
			message = "";
		} catch (ParseException e) {
			e.printStackTrace();
			success = false;
			message = "";
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
			message = "";
		}
		jsonObject.put("_SUCCESS_", success);
		jsonObject.put("_ERROR_MESSAGE_", message);
		jsonObject.put("_RESULT_", result);
		return jsonObject;
	}

	protected void deliverResult(Map<String, Object> result) {
		callback.callback(result, callbackType);
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		deliverResult(result);
	}

}
