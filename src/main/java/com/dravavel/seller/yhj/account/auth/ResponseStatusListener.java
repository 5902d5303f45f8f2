/*
 * An error listener for AccountApi.ResultCallback that puts the parsed Volley error message into
 * ExtraInfo and reports it; its body is the same as ErrorStatusListener.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.data.info.ExtraInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class ResponseStatusListener implements Response.ErrorListener {
    final AccountApi api;
    final ExtraInfo result;
    final AccountApi.ResultCallback callback;

    ResponseStatusListener(AccountApi api, ExtraInfo result, AccountApi.ResultCallback callback) {
        this.api = api;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // success is left as it was, so a result that reaches the callback from here carries
        // whatever success value it started with.
        result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
