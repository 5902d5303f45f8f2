package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.volley.Response;
import com.dravavel.seller.yhj.volley.VolleyError;

/**
 * Counterpart of AckResponseListener. Sets success to false, stores the message y.a yields for the
 * error, and notifies the listener only if it is non-null.
 */
class AckErrorListener implements Response.ErrorListener {
    final ApiClient owner;
    final BaseResponse result;
    final ResponseListener listener;

    AckErrorListener(ApiClient owner, BaseResponse result, ResponseListener listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.result.success = false;
        this.result.errorMessage = com.dravavel.seller.yhj.volley.y.a(error, ApplicationController.getInstance());
        if(this.listener != null) {
            this.listener.onResponse(this.result);
        }

    }
}
