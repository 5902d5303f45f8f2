/*
 * Fills the shared OrderResult from an order detail reply and reports it through
 * SearchCallback.onResult. Top-level fields go straight onto the result. Each entry of orderList
 * becomes an OrderItem wrapping a MallOrder, and each entry of that order's detail array becomes a
 * GoodsItem. Any JSON error, including a non-numeric printTicket, hasTicket or goodsCount, turns
 * the result into a failure with the generic error text, and the callback still fires.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.order.bean.MallOrder;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem;
import com.dravavel.seller.yhj.api.model.order.bean.OrderResult;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderDetailResponseListener implements Response.Listener<String> {
    final ApiClient owner;
    final OrderResult result;
    final ApiClient.SearchCallback listener;

    OrderDetailResponseListener(ApiClient owner, OrderResult result, ApiClient.SearchCallback listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // Set outside the try so the catch block is the only place that can clear it; fields
        // parsed before a failure stay on the result.
        this.result.success = true;
        try {
            JSONObject object = new JSONObject(response);
            if(object.has("id")) {
                this.result.orderId = object.getString("id");
            }

            if(object.has("payAmount")) {
                this.result.payAmount = object.getString("payAmount");
            }

            if(object.has("addressUrl")) {
                this.result.addressUrl = object.getString("addressUrl");
            }

            // getInt accepts a number or a numeric string such as "1"; a value like "yes" throws
            // and fails the whole reply.
            if(object.has("printTicket")) {
                this.result.printTicket = object.getInt("printTicket");
            }

            if(object.has("paymentDateTime")) {
                this.result.paymentDateTime = object.getString("paymentDateTime");
            }

            if(object.has("wechatUrl")) {
                this.result.wechatUrl = object.getString("wechatUrl");
            }

            if(object.has("hasTicket")) {
                this.result.hasTicket = object.getInt("hasTicket");
            }

            // A missing orderList key or an empty array leaves result.orderList untouched rather
            // than setting an empty list.
            if(object.has("orderList")) {
                JSONArray orderArray = object.getJSONArray("orderList");
                if(orderArray != null && orderArray.length() > 0) {
                    ArrayList<OrderItem> orders = new ArrayList<>();

                    for(int i = 0; i < orderArray.length(); ++i) {
                        JSONObject orderJson = orderArray.getJSONObject(i);
                        if(orderJson != null) {
                            OrderItem order = new OrderItem();
                            // Every OrderItem gets a fresh MallOrder even when the entry has none
                            // of the expected keys.
                            order.mallOrder = new MallOrder();
                            if(orderJson.has("id")) {
                                order.mallOrder.id = orderJson.getString("id");
                            }

                            if(orderJson.has("orderAmount")) {
                                order.mallOrder.orderAmount = orderJson.getString("orderAmount");
                            }

                            if(orderJson.has("payAmount")) {
                                order.mallOrder.payAmount = orderJson.getString("payAmount");
                            }

                            if(orderJson.has("requestId")) {
                                order.mallOrder.requestId = orderJson.getString("requestId");
                            }

                            if(orderJson.has("agency")) {
                                order.mallOrder.agency = orderJson.getString("agency");
                            }

                            // goodsList is set only when detail is a non-empty array; otherwise
                            // the MallOrder keeps its default list.
                            if(orderJson.has("detail")) {
                                JSONArray details = orderJson.getJSONArray("detail");
                                if(details != null && details.length() > 0) {
                                    ArrayList<GoodsItem> goodsList = new ArrayList<>();

                                    for(int j = 0; j < details.length(); ++j) {
                                        JSONObject detail = details.getJSONObject(j);
                                        // Each detail entry becomes one GoodsItem, with goodsName,
                                        // goodsAmount and pictureAddress mapped to name, price and
                                        // imageUrl.
                                        GoodsItem goods = new GoodsItem();
                                        if(detail.has("goodsId")) {
                                            goods.goodsId = detail.getString("goodsId");
                                        }

                                        if(detail.has("goodsName")) {
                                            goods.name = detail.getString("goodsName");
                                        }

                                        if(detail.has("goodsAmount")) {
                                            goods.price = detail.getString("goodsAmount");
                                        }

                                        if(detail.has("goodsCount")) {
                                            // goodsCount must be integer-like, for example 3 or
                                            // "3"; anything else aborts parsing.
                                            goods.quantity = detail.getInt("goodsCount");
                                        }

                                        if(detail.has("pictureAddress")) {
                                            goods.imageUrl = detail.getString("pictureAddress");
                                        }

                                        goodsList.add(goods);
                                    }

                                    order.mallOrder.goodsList = goodsList;
                                }
                            }

                            orders.add(order);
                        }
                    }

                    // The list is assigned only after every entry has parsed, so a failure midway
                    // leaves no partial order list on the result.
                    this.result.orderList = orders;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The catch covers every field above; the text comes from the generic_error string
            // resource, not from the reply.
            this.result.success = false;
            this.result.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }

        // Reached on both paths, so the callback hears once per reply.
        if(this.listener != null) {
            this.listener.onResult(this.result);
        }

    }
}
