/*
 * Has the same body as StringResponseListener: on any successful string response it sets
 * result.success and calls the ResponseListener without parsing the text.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

class StringSuccessListener implements Response.Listener<String> {
    final AccountApi api;

    final ResponseListener callback;
    final BaseResponse result;

    StringSuccessListener(AccountApi api, ResponseListener callback, BaseResponse result) {
        this.api = api;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onResponse(String response) {
        // errorMessage is not cleared here, so a result object reused after a failure still
        // carries the earlier message.
        if (this.callback != null) {
            this.result.success = true;
            this.callback.onResponse(this.result);
        }
    }
}
