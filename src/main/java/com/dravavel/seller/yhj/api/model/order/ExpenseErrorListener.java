package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;
import com.dravavel.seller.yhj.volley.Response;
import com.dravavel.seller.yhj.volley.VolleyError;
import com.dravavel.seller.yhj.volley.y;

class ExpenseErrorListener implements Response.ErrorListener {

    final ApiClient client;
    final OrderDetailResult msg;
    final ResponseListener callback;

    ExpenseErrorListener(ApiClient client,  OrderDetailResult msg, ResponseListener listener) {
        this.client = client;

        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Clears success and sets message before the callback. The callback receives msg on both
        // paths, so it must check success first.
        msg.success = false;
        msg.message = y.a(error, ApplicationController.getInstance());

        if (callback != null) {
            callback.onResponse(msg);
        }
    }
}
