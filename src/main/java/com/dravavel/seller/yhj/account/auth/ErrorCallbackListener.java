/*
 * Turns a Volley failure into a failed BaseResponse for an AccountApi.ResponseCallback, reusing
 * the result object handed in at construction.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Error side for ResponseCallback. It marks result failed, stores the message from VolleyErrorParser.parse and calls
 * onResponse.
 */
class ErrorCallbackListener implements Response.ErrorListener {
    final AccountApi api;
    final AccountApi.ResponseCallback callback;
    /**
     * Filled in place and then passed to the callback, so the caller receives the same instance it
     * supplied.
     */
    final BaseResponse result;

    ErrorCallbackListener(AccountApi api, AccountApi.ResponseCallback callback,
                                 BaseResponse result) {
        this.api = api;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no callback the error is dropped: result is left untouched and the parser is not
        // called.
        if (callback != null) {
            result.success = false;
            result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
            callback.onResponse(result);
        }
    }
}
