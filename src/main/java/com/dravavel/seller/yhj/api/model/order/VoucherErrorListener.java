package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Failure side of the voucher request. It marks the GoodsResult failed, stores VolleyErrorParser.parse's output as
 * errorMessage, and calls onResult if a listener was given.
 */
class VoucherErrorListener implements Response.ErrorListener {
    final ApiClient apiClient;
    final GoodsResult result;
    final ApiClient.StoreCallback listener;

    VoucherErrorListener(ApiClient paramApiClient, GoodsResult paramGoodsResult, ApiClient.StoreCallback paramStoreCallback) {
        this.apiClient = paramApiClient;
        this.result = paramGoodsResult;
        this.listener = paramStoreCallback;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
        this.result.success = false;
        this.result.errorMessage = VolleyErrorParser.parse(paramVolleyError, ApplicationController.getInstance());
        if (this.listener != null)
            this.listener.onResult(this.result);
    }
}
