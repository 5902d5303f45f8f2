/*
 * Turns a Volley error into a failed BaseResponse and hands it to a plain ResponseListener, in the
 * same way ErrorCallbackListener does for AccountApi.ResponseCallback.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Same behaviour as LoginErrorListener: on error it marks result failed, stores the message from
 * VolleyErrorParser.parse and passes result to callback.
 */
class ErrorResultListener implements Response.ErrorListener {
    final AccountApi api;

    final ResponseListener callback;
    final BaseResponse result;

    ErrorResultListener(AccountApi api, ResponseListener callback, BaseResponse result) {
        this.api = api;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null callback makes the whole error a no-op, and result keeps whatever state it had.
        if (this.callback != null) {
            this.result.success = false;
            // The parser receives the ApplicationController instance as its context, so the caller
            // does not need to supply one.
            this.result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
            this.callback.onResponse(this.result);
        }
    }
}
