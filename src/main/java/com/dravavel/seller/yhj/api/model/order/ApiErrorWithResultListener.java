/*
 * Volley error listener that fails the shared BaseResponse like the plain error listener but also
 * keeps the raw VolleyError on it. It sets success to false, fills errorMessage through
 * VolleyErrorParser, and hands msg to the optional ResponseListener.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class ApiErrorWithResultListener implements Response.ErrorListener {

    final ApiClient client;
    final BaseResponse msg;
    final ResponseListener callback;


    ApiErrorWithResultListener(ApiClient client, BaseResponse msg, ResponseListener listener) {
        this.client = client;
        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Keeping the raw error lets the receiver read details that the parsed text does not
        // carry, such as the network response attached to the VolleyError.
        msg.volleyError = error;
        msg.success = false;
        msg.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());

        if (callback != null) {
            callback.onResponse(msg);
        }
    }
}
