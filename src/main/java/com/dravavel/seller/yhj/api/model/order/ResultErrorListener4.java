package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failure path for BaseResponse requests. Sets success to false, stores the message VolleyErrorParser.parse gives for
 * the error, and hands the result to onResponse if a listener exists.
 */
class ResultErrorListener4 implements Response.ErrorListener {
    final ApiClient owner;
    final BaseResponse result;
    final ResponseListener listener;

    ResultErrorListener4(ApiClient owner, BaseResponse result, ResponseListener listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.result.success = false;
        this.result.errorMessage = com.dravavel.seller.yhj.volley.VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if(this.listener != null) {
            this.listener.onResponse(this.result);
        }

    }
}
