package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.volley.Response;
import com.dravavel.seller.yhj.volley.VolleyError;
import com.dravavel.seller.yhj.volley.y;

/**
 * Failure handler for a BaseResponse request. It marks the result failed, stores y.a's output as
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
        // Cleared before notifying. With a null callback the result still changes silently.
        this.result.success = false;
        this.result.errorMessage = y.a(paramVolleyError, ApplicationController.getInstance());
        if (this.callback != null)
            this.callback.onResponse(this.result);
    }
}
