/*
 * Completes an AccountApi.ResponseCallback call on a Volley success, as the counterpart of
 * ErrorCallbackListener for the same callback type.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.android.volley.Response;

/**
 * Success side for ResponseCallback. It ignores the body, sets success and calls onResponse.
 */
class SuccessCallbackListener implements Response.Listener<String> {
    final AccountApi api;
    final AccountApi.ResponseCallback callback;
    final BaseResponse result;

    SuccessCallbackListener(AccountApi api, AccountApi.ResponseCallback callback,
                                   BaseResponse result) {
        this.api = api;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onResponse(String response) {
        // A null callback turns the response into a no-op: result.success stays unchanged and
        // errorMessage is never cleared.
        if (callback != null) {
            result.success = true;
            callback.onResponse(result);
        }
    }
}
