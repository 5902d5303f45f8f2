/*
 * Calls FileTransfer.send on a worker thread with baseUrl plus the service path and the string
 * given to start. On the UI thread it then puts the returned Integer under _SUCCESS_ and passes
 * the map to the callback. The type is always 0.
 */
package com.dravavel.seller.yhj.pos.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dravavel.seller.yhj.pos.core.net.FileTransfer;

import java.util.HashMap;
import java.util.Map;

public class ServiceTask extends AsyncTask<String, Void, Integer> {

	private String servicePath;
	private ResultCallback callback;
	private Context context;
	private String baseUrl;

	public ServiceTask(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void start(Context context, String servicePath, String url, boolean multipart, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
		this.servicePath = servicePath;
		execute(url);
	}

	@Override
	protected Integer doInBackground(String... params) {
		return callService(params);
	}

	protected Integer callService(String... params) {
		FileTransfer transfer = new FileTransfer();
		// The string given to start arrives here as params[0]; the "test/" argument is passed
		// through unchanged.
		return transfer.send(baseUrl + servicePath, "test/", params[0]);
	}

	@Override
	protected void onPostExecute(Integer success) {
		deliverResult(success);
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("_SUCCESS_", result);
		callback.callback(map, 0);
	}
}
