package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;
import com.dravavel.seller.yhj.volley.Response;
import com.dravavel.seller.yhj.volley.VolleyError;
import com.dravavel.seller.yhj.volley.y;

class OrderDetailErrorListener implements Response.ErrorListener {
    final ApiClient owner; final ShopInfoResponse holder; final ApiClient.ListCallback listener;
    OrderDetailErrorListener(ApiClient owner, ShopInfoResponse holder, ApiClient.ListCallback listener) { this.owner=owner; this.holder=holder; this.listener=listener; }
    /**
     * Network failure for the order detail. The holder is marked failed, its errorMessage comes
     * from y.a, and the ListCallback still fires.
     */
    @Override public void onErrorResponse(VolleyError error) {
        holder.success = false;
        holder.errorMessage = y.a(error, ApplicationController.getInstance());
        if (listener != null) listener.onResult(holder);
    }
}
