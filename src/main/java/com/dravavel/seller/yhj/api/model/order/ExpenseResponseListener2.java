/*
 * Volley success listener that parses a flat JSON object into a new GoodsDetail and stores it as
 * the data of the OrderDetailResult it was built with. It then hands that result to the optional
 * ResponseListener.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsDetail;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;
import com.android.volley.Response;

import org.json.JSONObject;

class ExpenseResponseListener2 implements Response.Listener<String> {

    final ApiClient client;

    final OrderDetailResult msg;
    final ResponseListener callback;

    ExpenseResponseListener2(ApiClient client, OrderDetailResult msg, ResponseListener listener) {
        this.client = client;

        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onResponse(String response) {
        // The callback runs whether or not parsing succeeds. success is set to false when the body
        // cannot be parsed.
        try {
            msg.success=true;
            // A fresh GoodsDetail is filled from top-level keys only. Absent keys leave its fields
            // at the defaults that GoodsDetail starts with.
            GoodsDetail result = new GoodsDetail();
            JSONObject json = new JSONObject(response);
            if (json != null){
                if(json.has("orderId"))
                    result.orderId= json.getString("orderId");
                if(json.has("requestId"))
                    result.requestId= json.getString("requestId");
                if(json.has("expenseType"))
                    result.expenseType= json.getString("expenseType");
                if(json.has("paymentId"))
                    result.paymentId= json.getString("paymentId");
                if(json.has("merchantId"))
                    result.merchantId= json.getString("merchantId");
                if(json.has("userName"))
                    result.userName= json.getString("userName");
                // getDouble accepts a number or a numeric string, so both 12.5 and "12.5" give
                // 12.5. A non-numeric value such as "n/a" throws and lands in the catch.
                if(json.has("amount"))
                    result.amount= json.getDouble("amount");
                // data is replaced only after every present key has been read. A failure part way
                // leaves any earlier data on msg in place.
                msg.data = result;
            }


        } catch (Exception e) {
            // Bodies that are not a JSON object throw in the constructor and also end up here.
            msg.success=false;
            e.printStackTrace();
        }

        if (callback != null) {
            callback.onResponse(msg);
        }
    }
}
