package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class OrderDetailErrorListener implements Response.ErrorListener {
    final ApiClient owner; final ShopInfoResponse holder; final ApiClient.ListCallback listener;
    OrderDetailErrorListener(ApiClient owner, ShopInfoResponse holder, ApiClient.ListCallback listener) { this.owner=owner; this.holder=holder; this.listener=listener; }
    /**
     * Network failure for the order detail. The holder is marked failed, its errorMessage comes
     * from VolleyErrorParser.parse, and the ListCallback still fires.
     */
    @Override public void onErrorResponse(VolleyError error) {
        holder.success = false;
        holder.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if (listener != null) listener.onResult(holder);
    }
}
