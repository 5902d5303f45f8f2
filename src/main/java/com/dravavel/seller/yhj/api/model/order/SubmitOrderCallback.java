/*
 * Success handler for an order submission: it ignores the response body, marks the caller's result
 * successful and passes it to the listener, doing nothing more when the listener is null.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

class SubmitOrderCallback implements Response.Listener<String> {
    final ApiClient outer;

    final BaseResponse result;
    final ResponseListener listener;

    SubmitOrderCallback(ApiClient outer, BaseResponse result, ResponseListener listener) {
        this.outer = outer;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        result.success = true;
        if (listener != null) {
            listener.onResponse(result);
        }
    }
}
