package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsResult;
import com.dravavel.seller.yhj.volley.Response;
import com.dravavel.seller.yhj.volley.VolleyError;
import com.dravavel.seller.yhj.volley.y;

/**
 * Failure side of the voucher request. It marks the GoodsResult failed, stores y.a's output as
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
        this.result.errorMessage = y.a(paramVolleyError, ApplicationController.getInstance());
        if (this.listener != null)
            this.listener.onResult(this.result);
    }
}
