/*
 * Failure path for calls that report through a BaseResponse. It marks the shared result failed and
 * fills errorMessage from VolleyErrorParser.parse, passing ApplicationController's instance. It
 * then notifies the ResponseListener unless that listener is null.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class ResultErrorListener implements Response.ErrorListener {
    final ApiClient owner; final BaseResponse result; final ResponseListener listener;
    ResultErrorListener(ApiClient owner, BaseResponse result, ResponseListener listener) { this.owner=owner; this.result=result; this.listener=listener; }
    @Override public void onErrorResponse(VolleyError error) {
        result.success = false;
        result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if (listener != null) listener.onResponse(result);
    }
}
