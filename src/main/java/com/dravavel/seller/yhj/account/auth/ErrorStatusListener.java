package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.data.info.ExtraInfo;
import com.dravavel.seller.yhj.volley.Response;
import com.dravavel.seller.yhj.volley.VolleyError;
import com.dravavel.seller.yhj.volley.y;

/**
 * Same as ResponseStatusListener: the error message is stored, success is left as it was, and
 * callback is called if present.
 */
class ErrorStatusListener implements Response.ErrorListener {
    final AccountApi api;
    final ExtraInfo result;
    final AccountApi.ResultCallback callback;

    ErrorStatusListener(AccountApi api, ExtraInfo result, AccountApi.ResultCallback callback) {
        this.api = api;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        result.errorMessage = y.a(error, ApplicationController.getInstance());
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
