/*
 * Parses the response of an expense call into a GoodsDetail and delivers it, through the caller's
 * OrderDetailResult, to an optional ResponseListener. The same result object is updated in place,
 * and the callback fires on both outcomes; success tells them apart.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.model.order.bean.GoodsDetail;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

import org.json.JSONObject;

class ExpenseResponseListener implements Response.Listener<String> {
    final ApiClient apiClient;
    final OrderDetailResult result;
    final ResponseListener callback;

    ExpenseResponseListener(ApiClient paramApiClient, OrderDetailResult paramOrderDetailResult, ResponseListener paramResponseListener) {
        this.apiClient = paramApiClient;
        this.result = paramOrderDetailResult;
        this.callback = paramResponseListener;
    }

    @Override
    public void onResponse(String paramString) {
        try {
            // Cleared before parsing and set only once data is stored, so a malformed body reports
            // failure.
            this.result.success = false;
            GoodsDetail localGoodsDetail = new GoodsDetail();
            // A body that is not a JSON object throws here. success then stays false from the line
            // above, and data is not touched.
            JSONObject localJSONObject = new JSONObject(paramString);
            if (localJSONObject != null) {
                // Fields are copied only when their key exists, so a body of {"orderId":"A1"}
                // yields a GoodsDetail with only orderId set.
                if (localJSONObject.has("orderId"))
                    localGoodsDetail.orderId = localJSONObject.getString("orderId");
                if (localJSONObject.has("requestId"))
                    localGoodsDetail.requestId = localJSONObject.getString("requestId");
                if (localJSONObject.has("expenseType"))
                    localGoodsDetail.expenseType = localJSONObject.getString("expenseType");
                if (localJSONObject.has("paymentId"))
                    localGoodsDetail.paymentId = localJSONObject.getString("paymentId");
                // This body spells the key "username" in lower case, while the order-creation body
                // uses "userName"; both fill a userName field.
                if (localJSONObject.has("username"))
                    localGoodsDetail.userName = localJSONObject.getString("username");
                if (localJSONObject.has("password"))
                    localGoodsDetail.password = localJSONObject.getString("password");
                if (localJSONObject.has("signPrefix"))
                    localGoodsDetail.signPrefix = localJSONObject.getString("signPrefix");
                if (localJSONObject.has("signSuffix"))
                    localGoodsDetail.signSuffix = localJSONObject.getString("signSuffix");
                // A non-numeric amount makes getDouble throw, which discards the whole detail.
                if (localJSONObject.has("amount"))
                    localGoodsDetail.amount = localJSONObject.getDouble("amount");
                this.result.data = localGoodsDetail;
                this.result.success = true;
            }
        } catch (Exception localException) {
            // Nothing sets errorMessage on this path.
            localException.printStackTrace();
        }
        if (this.callback != null)
            this.callback.onResponse(this.result);
    }
}
