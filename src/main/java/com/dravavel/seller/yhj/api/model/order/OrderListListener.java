/*
 * Volley success listener that parses one page of orders into the OrderListResult it was built
 * with. From the JSON object it reads "results" into totalCount, "page" into pageNum, and each
 * entry of "rows" into an OrderItem2, flagging entries whose paymentType is a POS type. The result
 * always goes to the optional ApiClient.DetailCallback, including after a parse failure, which
 * carries the generic error text instead.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem2;
import com.dravavel.seller.yhj.api.model.order.bean.OrderListResult;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderListListener implements Response.Listener<String> {

    final ApiClient client;

    final OrderListResult msg;
    final ApiClient.DetailCallback callback;

    OrderListListener(ApiClient client, OrderListResult msg, ApiClient.DetailCallback listener) {
        this.client = client;

        this.msg = msg;
        this.callback = listener;
    }

    @Override
    public void onResponse(String response) {


        // Set before parsing; only a failure in the outer try turns it back to false.
        msg.success=true;

        try {
            // A body that is not a JSON object throws here, skipping all fields and going straight
            // to the generic error.
            JSONObject json = new JSONObject(response);

            // totalCount and pageNum keep their previous values when these keys are absent.
            if(json.has("results"))
                msg.totalCount = json.getInt("results");

            if(json.has("page"))
                msg.pageNum = json.getInt("page");

            // A missing or empty rows array leaves msg.orders untouched, so any list already on
            // msg survives.
            if(json.has("rows")) {
                JSONArray array= json.getJSONArray("rows");
                if(array!=null && array.length() >0){
                    ArrayList<OrderItem2> items=new ArrayList<OrderItem2>();
                    for(int i=0; i< array.length();i++) {
                        // Each row has its own try, so a bad row is skipped without failing the
                        // page. For example, with three rows where the second is not an object,
                        // the list holds two items.
                        try {
                            JSONObject object = array.getJSONObject(i);
                            if(object!=null) {
                                OrderItem2 item = new OrderItem2();
                                if (object.has("id"))
                                    item.orderId = object.getString("id");
                                if (object.has("shopId"))
                                    item.shopId = object.getString("shopId");
                                if (object.has("requestId"))
                                    item.requestId = object.getString("requestId");
                                if (object.has("payAmount"))
                                    item.payAmount = object.getString("payAmount");
                                if (object.has("orderStatus"))
                                    item.status = object.getString("orderStatus");
                                if (object.has("createDateTime"))
                                    item.createDateTime = object.getString("createDateTime");
                                if (object.has("lastUpdateTime"))
                                    item.lastUpdateTime = object.getString("lastUpdateTime");
                                if (object.has("receiverName"))
                                    item.receiverName = object.getString("receiverName");
                                if (object.has("goodsCount"))
                                    item.goodsCount = object.getString("goodsCount");
                                if (object.has("pictureAddress"))
                                    item.pictureAddress = object.getString("pictureAddress");
                                // mark orders paid through one of the POS terminal types
                                if (object.has("paymentType")){
                                    item.paymentType = object.getString("paymentType");
                                    // Matching is exact and case-sensitive against "POS", "TSPOS"
                                    // and "XGDPOS". A lowercase "pos" or any other value leaves
                                    // posPayment at its default.
                                    if(item.paymentType.equals("pos".toUpperCase())){
                                        item.posPayment=true;
                                    }else  if(item.paymentType.equals("tspos".toUpperCase())){
                                        item.posPayment=true;
                                    }else if(item.paymentType.equals("xgdpos".toUpperCase())){
                                        item.posPayment=true;
                                    }
                                }
                                if (object.has("agency"))
                                    item.agency = object.getString("agency");

                                // A row is added only if every key it has was read without
                                // throwing. An exception mid-row drops the whole item.
                                items.add(item);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The whole list is replaced rather than appended to, so earlier pages are not
                    // kept here.
                    msg.orders = items;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // This also catches a non-integer results or page value such as "page":"two", leaving
            // later keys unread.
            msg.success=false;
            // The message comes from the app's string resources, not from the response body.
            msg.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }
        if (callback != null) {
            // Reached on both outcomes, so the callback must check success.
            callback.onResult(msg);
        }
    }
}
