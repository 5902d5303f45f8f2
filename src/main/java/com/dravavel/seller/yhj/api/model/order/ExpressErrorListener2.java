package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failure path tied to ShopInfoResponse. Marks the result failed, stores the message VolleyErrorParser.parse returns
 * for the error, and calls onResult only when a listener was supplied.
 */
class ExpressErrorListener2 implements Response.ErrorListener {
    final ApiClient owner;
    final ShopInfoResponse result;
    final ApiClient.ListCallback listener;

    ExpressErrorListener2(ApiClient owner, ShopInfoResponse result, ApiClient.ListCallback listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.result.success = false;
        this.result.errorMessage = com.dravavel.seller.yhj.volley.VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if(this.listener != null) {
            this.listener.onResult(this.result);
        }

    }
}
