/*
 * Reports a Volley failure to an AccountApi.ResultCallback by writing the parsed error message
 * into the ExtraInfo it was built with.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.data.info.ExtraInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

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
        // Unlike the BaseResponse error listeners, success is not set here, and the message is
        // written even when callback is null, so result.success keeps its earlier value.
        result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
