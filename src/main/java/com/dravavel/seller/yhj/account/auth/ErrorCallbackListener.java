package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.volley.Response;
import com.dravavel.seller.yhj.volley.VolleyError;
import com.dravavel.seller.yhj.volley.y;

/**
 * Error side for ResponseCallback. It marks result failed, stores the message from y.a and calls
 * onComplete.
 */
class ErrorCallbackListener implements Response.ErrorListener {
    final AccountApi api;
    final AccountApi.ResponseCallback callback;
    final BaseResponse result;

    ErrorCallbackListener(AccountApi api, AccountApi.ResponseCallback callback,
                                 BaseResponse result) {
        this.api = api;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both fields are set only when there is a callback to receive them.
        if (callback != null) {
            result.success = false;
            result.errorMessage = y.a(error, ApplicationController.getInstance());
            callback.onComplete(result);
        }
    }
}
