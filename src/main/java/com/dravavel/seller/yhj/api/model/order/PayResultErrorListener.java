package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Error side of a request that reports through a shared BaseResponse. On failure it marks the
 * result failed, stores VolleyErrorParser.parse's output as errorMessage, and passes the result on.
 */
class PayResultErrorListener implements Response.ErrorListener {
    final ApiClient apiClient;
    final BaseResponse payResult;
    final ResponseListener callback;

    PayResultErrorListener(ApiClient paramApiClient, BaseResponse paramBaseResponse, ResponseListener paramResponseListener) {
        this.apiClient = paramApiClient;
        this.payResult = paramBaseResponse;
        this.callback = paramResponseListener;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
        // Cleared first, so the callback never sees a stale success flag. With a null callback the
        // result still changes silently.
        this.payResult.success = false;
        this.payResult.errorMessage = VolleyErrorParser.parse(paramVolleyError, ApplicationController.getInstance());
        if (this.callback != null)
            this.callback.onResponse(this.payResult);
    }
}
