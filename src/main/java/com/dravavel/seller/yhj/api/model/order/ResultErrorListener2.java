/*
 * Writes a request failure into a BaseResponse owned by the caller, so anyone holding that object
 * sees the failure even without a callback.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Failure handler for a BaseResponse request. It marks the result failed, stores VolleyErrorParser.parse's output as
 * errorMessage, and notifies the callback if present.
 */
class ResultErrorListener2 implements Response.ErrorListener {
    final ApiClient apiClient;
    final BaseResponse result;
    final ResponseListener callback;

    ResultErrorListener2(ApiClient paramApiClient, BaseResponse paramBaseResponse, ResponseListener paramResponseListener) {
        this.apiClient = paramApiClient;
        this.result = paramBaseResponse;
        this.callback = paramResponseListener;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
        // Set to false whatever its earlier value, so a reused result cannot keep reading as
        // successful.
        this.result.success = false;
        // Any earlier errorMessage is overwritten by the text parsed from this error.
        this.result.errorMessage = VolleyErrorParser.parse(paramVolleyError, ApplicationController.getInstance());
        // The callback is optional; when it is null, the result object is the only report of the
        // failure.
        if (this.callback != null)
            this.callback.onResponse(this.result);
    }
}
