/*
 * A success listener that ignores the response body, marks the supplied BaseResponse successful
 * and passes it to a ResponseListener.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

class StringResponseListener implements Response.Listener<String> {
    final AccountApi api;

    final ResponseListener callback;
    final BaseResponse result;

    StringResponseListener(AccountApi api, ResponseListener callback, BaseResponse result) {
        this.api = api;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onResponse(String response) {
        // When callback is null, result is not touched, so success is set true only when there is
        // a listener to read it.
        if (this.callback != null) {
            this.result.success = true;
            this.callback.onResponse(this.result);
        }
    }
}
