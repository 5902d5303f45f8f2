package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.OrderPayResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failure path for the payment request. Marks the shared result failed, stores the message VolleyErrorParser.parse
 * returns for this error, and calls onResponse if a listener was given.
 */
class OrderPaymentErrorListener implements Response.ErrorListener {
    final ApiClient owner;
    final OrderPayResult result;
    final ResponseListener listener;

    OrderPaymentErrorListener(ApiClient owner, OrderPayResult result, ResponseListener listener) {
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
