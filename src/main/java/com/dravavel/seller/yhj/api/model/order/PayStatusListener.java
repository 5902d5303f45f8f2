package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.MessageResult;
import com.android.volley.Response;

import org.json.JSONObject;

class PayStatusListener implements Response.Listener<String> {

    final ApiClient client;

    final MessageResult msg;
    final ResponseListener callback;

    PayStatusListener(ApiClient client, MessageResult msg, ResponseListener listener) {
        this.client = client;

        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onResponse(String response) {
        // success is set before parsing and cleared if it fails. A body that is not JSON, or has
        // no tranStatus, reaches the callback with success false.
        try {
            msg.success=true;
            JSONObject json = new JSONObject(response);
            msg.tranStatus = json.getString("tranStatus");



        } catch (Exception e) {
            msg.success=false;
            e.printStackTrace();
        }

        if (callback != null) {
            callback.onResponse(msg);
        }
    }
}
