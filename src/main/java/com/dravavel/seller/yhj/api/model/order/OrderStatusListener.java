/*
 * Volley success listener that reads "orderId" and "status" from a JSON body into the StatusResult
 * it was built with. It then hands that result to the optional ResponseListener whether or not
 * parsing worked.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.StatusResult;
import com.android.volley.Response;

import org.json.JSONObject;

class OrderStatusListener implements Response.Listener<String> {

    final ApiClient client;

    final StatusResult msg;
    final ResponseListener callback;

    OrderStatusListener(ApiClient client, StatusResult msg, ResponseListener listener) {
        this.client = client;

        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            // success is set before parsing and cleared if the body fails to parse. Missing keys
            // leave orderId and status unchanged.
            msg.success=true;
            JSONObject json = new JSONObject(response);
            if (json != null){
                if(json.has("orderId"))
                    msg.orderId= json.getString("orderId");
                if(json.has("status"))
                    msg.status= json.getString("status");
            }


        } catch (Exception e) {
            // A body that is not a JSON object throws in the constructor and lands here, so
            // orderId and status are not changed by this response.
            msg.success=false;
            e.printStackTrace();
        }

        if (callback != null) {
            // Runs after both branches, so the listener must check success before trusting orderId
            // or status.
            callback.onResponse(msg);
        }
    }
}
