/*
 * Volley success listener that discards the body, sets success on the BaseResponse it was built
 * with, and forwards that object to the optional ResponseListener. The caller reads the result
 * from the object it supplied.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

class ApiSuccessListener implements Response.Listener<String> {

    final ApiClient client;

    final BaseResponse msg;
    final ResponseListener callback;

    ApiSuccessListener(ApiClient client, BaseResponse msg, ResponseListener listener) {
        this.client = client;

        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onResponse(String response) {
        // The response text is not parsed, so any delivered response is reported as success.
        msg.success=true;

        if (callback != null) {
            callback.onResponse(msg);
        }
    }
}
