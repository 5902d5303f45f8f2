/*
 * Thin wrapper that POSTs a prepared JSON body to the sign or availability endpoint, using the
 * shared default headers and a single callback. Results arrive asynchronously; requestId 1001
 * marks sign and 1002 the availability check, so one callback can tell them apart.
 */
package com.dravavel.seller.yhj.pos.network;

import com.dravavel.seller.yhj.pos.callback.ResultCallback;

public class PosApi extends BaseApi {
    private ResultCallback callback;

    public PosApi(ResultCallback callback) {
        this.callback = callback;
    }

    public void checkAvailable(String body) {
    	System.out.println("--json-->" + body);
    	System.out.println("--Url-->" + ApiConfig.checkAvailableUrl);
        HttpHelper.sendRequest(ApiConfig.checkAvailableUrl, 1002, ApiConfig.defaultHeaders, body, "POST", callback);
    }

    public void sign(String body) {
    	System.out.println("--json-->" + body);
    	System.out.println("--Url-->" + ApiConfig.signUrl);
        HttpHelper.sendRequest(ApiConfig.signUrl, 1001, ApiConfig.defaultHeaders, body, "POST", callback);
    }
}
