package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.SalesStatResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failure path for the express list request. Marks the shared result failed, stores the message
 * VolleyErrorParser.parse returns for the error, and calls onResult if a listener exists.
 */
class ExpressListErrorListener implements Response.ErrorListener {
    final ApiClient owner;
    final SalesStatResult result;
    final ApiClient.OrderCallback listener;

    ExpressListErrorListener(ApiClient owner, SalesStatResult result, ApiClient.OrderCallback listener) {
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
