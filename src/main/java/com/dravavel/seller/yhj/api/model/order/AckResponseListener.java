/*
 * Success path paired with AckErrorListener: any reply, even an empty body, marks the shared
 * BaseResponse successful and hands it to the listener when one was given.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

class AckResponseListener implements Response.Listener<String> {
    final ApiClient owner;
    final BaseResponse result;
    final ResponseListener listener;

    AckResponseListener(ApiClient owner, BaseResponse result, ResponseListener listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // The body is never read; arriving here is the only signal of success.
        this.result.success = true;
        if(this.listener != null) {
            this.listener.onResponse(this.result);
        }

    }
}
