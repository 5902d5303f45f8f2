/*
 * Success path of the express update: it ignores the response body, marks the shared BaseResponse
 * successful and passes it to the ResponseListener, skipping the call when that listener is null.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

class ExpressSuccessListener implements Response.Listener<String> {
    final ApiClient owner; final BaseResponse result; final ResponseListener listener;
    ExpressSuccessListener(ApiClient owner, BaseResponse result, ResponseListener listener) { this.owner=owner; this.result=result; this.listener=listener; }
    @Override public void onResponse(String response) {
        result.success = true;
        if (listener != null) listener.onResponse(result);
    }
}
