/*
 * Turns the body of a successful order-creation call into an OrderDetail and hands it, inside the
 * caller's OrderDetailResult, to an optional ResponseListener. The result object is shared with
 * the caller and changed in place. The callback runs whether or not parsing succeeded, so it must
 * check success before using data.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.model.order.bean.OrderDetail;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

import org.json.JSONObject;

class CreateOrderResponseListener implements Response.Listener<String> {
    final ApiClient apiClient;
    final OrderDetailResult result;
    final ResponseListener callback;

    CreateOrderResponseListener(ApiClient paramApiClient, OrderDetailResult paramOrderDetailResult, ResponseListener paramResponseListener) {
        this.apiClient = paramApiClient;
        this.result = paramOrderDetailResult;
        this.callback = paramResponseListener;
    }

    @Override
    public void onResponse(String paramString) {
        try {
            // Set before parsing and cleared again if the body cannot be parsed, so a malformed
            // body arrives as a failure.
            this.result.success = true;
            OrderDetail localOrderDetail = new OrderDetail();
            // A body that is not a JSON object makes this constructor throw, which goes straight
            // to the catch.
            JSONObject localJSONObject = new JSONObject(paramString);
            if (localJSONObject != null) {
                // Each key is copied only if present; absent keys leave the OrderDetail defaults.
                // getString also turns a non-string value into text, so a numeric orderId of 1001
                // is stored as "1001".
                if (localJSONObject.has("orderId"))
                    localOrderDetail.orderId = localJSONObject.getString("orderId");
                if (localJSONObject.has("requestId"))
                    localOrderDetail.requestId = localJSONObject.getString("requestId");
                if (localJSONObject.has("agentId"))
                    localOrderDetail.agentId = localJSONObject.getString("agentId");
                if (localJSONObject.has("paymentId"))
                    localOrderDetail.paymentId = localJSONObject.getString("paymentId");
                if (localJSONObject.has("matchId"))
                    localOrderDetail.matchId = localJSONObject.getString("matchId");
                if (localJSONObject.has("userName"))
                    localOrderDetail.userName = localJSONObject.getString("userName");
                if (localJSONObject.has("password"))
                    localOrderDetail.password = localJSONObject.getString("password");
                if (localJSONObject.has("callbackUrl"))
                    localOrderDetail.callbackUrl = localJSONObject.getString("callbackUrl");
                if (localJSONObject.has("signPrefix"))
                    localOrderDetail.signPrefix = localJSONObject.getString("signPrefix");
                if (localJSONObject.has("signSuffix"))
                    localOrderDetail.signSuffix = localJSONObject.getString("signSuffix");
                // getDouble accepts a number or a numeric string, so "12.5" and 12.5 both give
                // 12.5; any other text throws and the whole parse fails.
                if (localJSONObject.has("amount"))
                    localOrderDetail.amount = localJSONObject.getDouble("amount");
                // data is assigned only after every field is read, so on failure it keeps what it
                // held before instead of a half-filled detail.
                this.result.data = localOrderDetail;
            }
        } catch (Exception localException) {
            // errorMessage is left untouched when parsing fails.
            this.result.success = false;
            localException.printStackTrace();
        }
        if (this.callback != null)
            this.callback.onResponse(this.result);
    }
}
