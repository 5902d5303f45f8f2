/*
 * Volley error listener for the order list call. On failure it sets success to false on the
 * OrderListResult and fills errorMessage through VolleyErrorParser with the application context.
 * It reports through ApiClient.DetailCallback.onResult rather than a ResponseListener.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.OrderListResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class OrderListErrorListener implements Response.ErrorListener {

    final ApiClient client;
    final OrderListResult msg;
    final ApiClient.DetailCallback callback;

    OrderListErrorListener(ApiClient client, OrderListResult msg, ApiClient.DetailCallback listener) {
        this.client = client;

        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        msg.success = false;
        msg.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());

        if (callback != null) {
            // The callback is optional, and msg carries the failure either way.
            callback.onResult(msg);
        }
    }
}
