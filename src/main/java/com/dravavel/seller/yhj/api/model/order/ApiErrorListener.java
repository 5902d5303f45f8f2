/*
 * Volley error listener that records a failed call on the BaseResponse it was built with. It sets
 * success to false, stores the text that VolleyErrorParser derives from the error (using the
 * application instance as context), and then passes that same object to the optional
 * ResponseListener.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class ApiErrorListener implements Response.ErrorListener {

    final ApiClient client;
    final BaseResponse msg;
    final ResponseListener callback;


    ApiErrorListener(ApiClient client, BaseResponse msg, ResponseListener listener) {
        this.client = client;
        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        msg.success = false;
        msg.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());

        // A null listener is allowed, and msg is still updated, so a caller that holds msg can
        // inspect the failure.
        if (callback != null) {
            callback.onResponse(msg);
        }
    }
}
