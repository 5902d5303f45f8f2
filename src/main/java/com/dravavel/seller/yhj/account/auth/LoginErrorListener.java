/*
 * Converts a Volley error into a failed BaseResponse delivered to a ResponseListener; its body
 * matches ErrorResultListener line for line.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class LoginErrorListener implements Response.ErrorListener {
    final AccountApi api;

    final ResponseListener callback;
    final BaseResponse result;

    LoginErrorListener(AccountApi api, ResponseListener callback, BaseResponse result) {
        this.api = api;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Without a callback nothing is written, so result keeps its earlier success flag and
        // message.
        if (this.callback != null) {
            this.result.success = false;
            // errorMessage is set before onResponse, so the listener reads the parsed text
            // together with success false.
            this.result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
            this.callback.onResponse(this.result);
        }
    }
}
