/*
 * Reads the response of a create-pay-order call into a PayOrderInfo: the top-level limits and
 * flags, the accepted payment methods, and one OrderItem2 for each entry of "orderList". The
 * finished PayOrderInfo is stored on the caller's ShopInfoResponse, which is changed in place, and
 * the ListCallback is told on both success and failure. Any malformed part aborts the whole parse
 * and turns the result into a failure with a localized message.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem2;
import com.dravavel.seller.yhj.api.model.order.bean.PayOrderInfo;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderListResponseListener implements Response.Listener<String> {
    final ApiClient apiClient;
    final ShopInfoResponse result;
    final ApiClient.ListCallback listener;

    OrderListResponseListener(ApiClient paramApiClient, ShopInfoResponse paramShopInfoResponse, ApiClient.ListCallback paramListCallback) {
        this.apiClient = paramApiClient;
        this.result = paramShopInfoResponse;
        this.listener = paramListCallback;
    }

    @Override
    public void onResponse(String paramString) {
        try {
            // Assumed successful up front; the catch clears it, so success only survives a body
            // that parsed completely.
            this.result.success = true;

            PayOrderInfo localPayOrderInfo = new PayOrderInfo();
            // A body that is not a JSON object throws here and goes straight to the failure
            // branch.
            JSONObject localJSONObject1 = new JSONObject(paramString);
            if (localJSONObject1 != null) {
                if (localJSONObject1.has("id"))
                    localPayOrderInfo.orderId = localJSONObject1.getString("id");
                if (localJSONObject1.has("orderUrl"))
                    localPayOrderInfo.orderUrl = localJSONObject1.getString("orderUrl");
                // getInt and getBoolean throw when a value cannot be read as that type, which
                // fails the whole response instead of skipping the field.
                if (localJSONObject1.has("aliLimit"))
                    localPayOrderInfo.alipayLimit = localJSONObject1.getInt("aliLimit");
                if (localJSONObject1.has("wxLimit"))
                    localPayOrderInfo.wxLimit = localJSONObject1.getInt("wxLimit");
                if (localJSONObject1.has("posLimit"))
                    localPayOrderInfo.posLimit = localJSONObject1.getInt("posLimit");
                if (localJSONObject1.has("isRealName"))
                    localPayOrderInfo.needCertificate = localJSONObject1.getBoolean("isRealName");
                // Each known method name turns on one support flag; unknown names and empty
                // strings are ignored, and repeats do no harm. For ["qrcode","weixin",""], only
                // supportQrcode and supportWx become true, and the others keep their defaults.
                if (localJSONObject1.has("paymentType")) {
                    JSONArray localJSONArray2 = localJSONObject1.getJSONArray("paymentType");
                    int j;
                    if ((localJSONArray2 != null) && (localJSONArray2.length() > 0))
                        for (j = 0; j < localJSONArray2.length(); j++) {
                            String str2 = localJSONArray2.getString(j);
                            if ((str2 != null) && (!"".equals(str2))) {
                                if (str2.equals("qrcode"))
                                    localPayOrderInfo.supportQrcode = true;
                                else if (str2.equals("pos")) {
                                    localPayOrderInfo.supportPosSwipe = true;
                                } else if (str2.equals("tspos"))
                                    localPayOrderInfo.supportPosInsert = true;
                                else if (str2.equals("xgdpos"))
                                    localPayOrderInfo.supportPosTap = true;
                                else if (str2.equals("alipay"))
                                    localPayOrderInfo.supportAlipay = true;
                                else if (str2.equals("weixin"))
                                    localPayOrderInfo.supportWx = true;
                            }
                        }
                }
                if (localJSONObject1.has("orderList")) {
                    JSONArray localJSONArray1 = localJSONObject1.getJSONArray("orderList");
                    if ((localJSONArray1 != null) && (localJSONArray1.length() > 0))
                        for (int i = 0; i < localJSONArray1.length(); i++) {
                            // Every element must be a JSON object; getJSONObject throws otherwise,
                            // so one bad entry discards all the orders, not just that one.
                            OrderItem2 localOrderItem2 = new OrderItem2();
                            JSONObject localJSONObject2 = localJSONArray1.getJSONObject(i);
                            if (localJSONObject2.has("id"))
                                localOrderItem2.orderId = localJSONObject2.getString("id");
                            if (localJSONObject2.has("requestId"))
                                localOrderItem2.requestId = localJSONObject2.getString("requestId");
                            // Amounts and goodsCount are kept as the strings getString renders, so
                            // a numeric 12.5 arrives as "12.5".
                            if (localJSONObject2.has("payAmount"))
                                localOrderItem2.payAmount = localJSONObject2.getString("payAmount");

                                    if (localJSONObject2.has("orderAmount"))
                                        localOrderItem2.orderAmount = localJSONObject2.getString("orderAmount");

                            if (localJSONObject2.has("agency"))
                                localOrderItem2.agency = localJSONObject2.getString("agency");

                                    if (localJSONObject2.has("goodsCount"))
                                        localOrderItem2.goodsCount = localJSONObject2.getString("goodsCount");
                                    if (localJSONObject2.has("pictureList")) {
                                        JSONArray localJSONArray3 = localJSONObject2.getJSONArray("pictureList");

                                        // pictureList is assigned only for a non-empty array; an
                                        // empty or absent array leaves the OrderItem2 default in
                                        // place.
                                        if ((localJSONArray3 != null) && (localJSONArray3.length() > 0)) {
                                            ArrayList localArrayList = new ArrayList();
                                            for (int k = 0; k < localJSONArray3.length(); k++)
                                                localArrayList.add(localJSONArray3.getString(k));
                                            localOrderItem2.pictureList = localArrayList;
                                        }
                                    }
                                    // Items are appended in the order the server sent them; this
                                    // needs PayOrderInfo to provide a non-null orders list.
                                    localPayOrderInfo.orders.add(localOrderItem2);
                                }
                    }
                }
                // Stored only after all parsing is done, so a failure never exposes a partly
                // filled PayOrderInfo, and the previous payOrderInfo stays.
                this.result.payOrderInfo = localPayOrderInfo;
            } catch (Exception localException) {
            localException.printStackTrace();
            this.result.success = false;
            // A parse failure carries no server text, so the message comes from the string
            // resource order_manager_pay_create_fail, looked up through the application instance.
            this.result.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.order_manager_pay_create_fail);
        }
        // Without a listener, the result is still updated but nobody is notified.
        if (this.listener != null)
            this.listener.onResult(this.result);
    }
}
