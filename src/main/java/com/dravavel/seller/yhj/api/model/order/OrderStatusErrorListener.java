/*
 * Volley error listener for the order status call. It stores the raw VolleyError on the
 * StatusResult, sets success to false, fills errorMessage through VolleyErrorParser with the
 * application context, and passes the result to the optional ResponseListener.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.StatusResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class OrderStatusErrorListener implements Response.ErrorListener {

    final ApiClient client;
    final StatusResult msg;
    final ResponseListener callback;

    OrderStatusErrorListener(ApiClient client,  StatusResult msg, ResponseListener listener) {
        this.client = client;

        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The raw error is kept so the receiver can look beyond the parsed text, for example at
        // its network response.
        msg.volleyError = error;
        msg.success = false;
        msg.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());

        if (callback != null) {
            callback.onResponse(msg);
        }
    }
}
