/*
 * Success path that discards the response body entirely: any response marks the shared
 * BaseResponse successful. The ResponseListener, when set, receives that same object, so the
 * caller reads the outcome from it.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

class StatusOnlySuccessListener implements Response.Listener<String> {
    final ApiClient owner; final BaseResponse result; final ResponseListener listener;
    StatusOnlySuccessListener(ApiClient owner, BaseResponse result, ResponseListener listener) { this.owner=owner; this.result=result; this.listener=listener; }
    @Override public void onResponse(String response) {
        result.success = true;
        if (listener != null) listener.onResponse(result);
    }
}
