/*
 * Turns an order-detail JSON object into a PayOrderInfo covering top-level fields, payment limits,
 * real-name data, accepted payment types as boolean flags, and nested sub-orders with picture
 * URLs. The PayOrderInfo goes onto the shared ShopInfoResponse holder, which reaches the
 * ListCallback whether parsing succeeded or not. Any exception marks the holder failed with the
 * generic error text.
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

class OrderDetailSuccessListener implements Response.Listener<String> {
    final ApiClient owner; final ShopInfoResponse holder; final ApiClient.ListCallback listener;
    OrderDetailSuccessListener(ApiClient owner, ShopInfoResponse holder, ApiClient.ListCallback listener) { this.owner=owner; this.holder=holder; this.listener=listener; }
    @Override public void onResponse(String response) {
        try {
            // Set first and undone only by the catch block, so a JSON object with none of the
            // expected keys still counts as success with an empty PayOrderInfo.
            holder.success = true;
            PayOrderInfo order = new PayOrderInfo();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject!=null){
                // Each key is optional, and a missing one leaves the field at its default. The
                // JSON names differ from the fields: aliLimit feeds alipayLimit, isRealName feeds
                // needCertificate, and mobileNo feeds phone.
                if (jsonObject.has("id"))
                    order.orderId = jsonObject.getString("id");
                if (jsonObject.has("orderUrl"))
                    order.orderUrl = jsonObject.getString("orderUrl");
                if (jsonObject.has("aliLimit"))
                    order.alipayLimit = jsonObject.getInt("aliLimit");
                if (jsonObject.has("wxLimit"))
                    order.wxLimit = jsonObject.getInt("wxLimit");
                if (jsonObject.has("posLimit"))
                    order.posLimit = jsonObject.getInt("posLimit");
                if (jsonObject.has("isRealName"))
                    order.needCertificate = jsonObject.getBoolean("isRealName");
                if (jsonObject.has("payerName"))
                    order.payerName = jsonObject.getString("payerName");
                if (jsonObject.has("idNum"))
                    order.idNum = jsonObject.getString("idNum");
                if (jsonObject.has("mobileNo"))
                    order.phone = jsonObject.getString("mobileNo");

                // Each known type string sets one support flag, unknown or empty strings are
                // skipped, and repeats just set the same flag again. For ["qrcode","alipay"] only
                // supportQrcode and supportAlipay are set, and the other flags keep their existing
                // values.
                if (jsonObject.has("paymentType")){
                    JSONArray arrays = jsonObject.getJSONArray("paymentType");
                    if (arrays!=null&&arrays.length()>0){
                        for (int i=0; i<arrays.length(); i++) {
                            String type = arrays.getString(i);
                            if (type!=null&&!"".equals(type)) {
                                if (type.equals("qrcode"))
                                    order.supportQrcode = true; else
                                if (type.equals("pos"))
                                    order.supportPosSwipe = true; else
                                if (type.equals("tspos"))
                                    order.supportPosInsert = true; else
                                if (type.equals("xgdpos"))
                                    order.supportPosTap = true; else
                                if (type.equals("alipay"))
                                    order.supportAlipay = true; else
                                if (type.equals("weixin"))
                                    order.supportWx = true;
                            }
                        }
                    }
                }
                if (jsonObject.has("orderList")){
                    JSONArray lists = jsonObject.getJSONArray("orderList");
                    if (lists!=null&&lists.length()>0){
                        for (int i=0; i<lists.length(); i++) {
                            OrderItem2 oi2 = new OrderItem2();
                            // Each orderList element must be a JSON object, or getJSONObject
                            // throws and the holder is marked failed. Amounts and goodsCount are
                            // read as strings, so numeric JSON values arrive as their text form.
                            JSONObject object = lists.getJSONObject(i);
                            if (object.has("id"))
                                oi2.orderId = object.getString("id");
                            if (object.has("requestId"))
                                oi2.requestId = object.getString("requestId");
                            if (object.has("payAmount"))
                                oi2.payAmount = object.getString("payAmount");
                            if (object.has("orderAmount"))
                                oi2.orderAmount = object.getString("orderAmount");
                            if (object.has("agency"))
                                oi2.agency = object.getString("agency");
                            if (object.has("goodsCount"))
                                oi2.goodsCount = object.getString("goodsCount");
                            if (object.has("pictureList")){
                                JSONArray array = object.getJSONArray("pictureList");
                                // An empty or absent pictureList leaves oi2.pictureList unassigned
                                // rather than set to an empty list.
                                if (array!=null&&array.length()>0){
                                    ArrayList<String> urls = new ArrayList<>();
                                    for (int j=0; j<array.length(); j++)
                                        urls.add(array.getString(j));
                                    oi2.pictureList = urls;
                                }
                            }
                            order.orders.add(oi2);
                        }
                    }
                }
            }
            // Assigned only after the whole response parsed, so on failure the holder keeps its
            // previous payOrderInfo instead of a half-filled one.
            holder.payOrderInfo = order;
        } catch (Exception e) {
            e.printStackTrace();
            holder.success = false;
            holder.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }
        if (listener != null) listener.onResult(holder);
    }
}
