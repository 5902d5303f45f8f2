/*
 * Volley error listener for the pay status call. It sets success to false on the MessageResult and
 * writes the text from VolleyErrorParser into its message field rather than an errorMessage field.
 * It then passes the result to the optional ResponseListener.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.MessageResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class PayStatusErrorListener implements Response.ErrorListener {

    final ApiClient client;
    final MessageResult msg;
    final ResponseListener callback;

    PayStatusErrorListener(ApiClient client,  MessageResult msg, ResponseListener listener) {
        this.client = client;

        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        msg.success = false;
        msg.message = VolleyErrorParser.parse(error, ApplicationController.getInstance());

        if (callback != null) {
            // msg is updated even when no listener is set.
            callback.onResponse(msg);
        }
    }
}
