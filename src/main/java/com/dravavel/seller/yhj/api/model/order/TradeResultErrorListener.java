package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Failure handler for an OrderDetailResult request. It marks the result failed, stores VolleyErrorParser.parse's
 * output as errorMessage, and passes the result to the callback if one was given.
 */
class TradeResultErrorListener implements Response.ErrorListener {
    final ApiClient apiClient;
    final OrderDetailResult result;
    final ResponseListener callback;

    TradeResultErrorListener(ApiClient paramApiClient, OrderDetailResult paramOrderDetailResult, ResponseListener paramResponseListener) {
        this.apiClient = paramApiClient;
        this.result = paramOrderDetailResult;
        this.callback = paramResponseListener;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
        // Cleared before notifying, so the callback never sees a stale success flag.
        this.result.success = false;
        this.result.errorMessage = VolleyErrorParser.parse(paramVolleyError, ApplicationController.getInstance());
        if (this.callback != null)
            this.callback.onResponse(this.result);
    }
}
