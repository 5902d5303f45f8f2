package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failure path for the address request. Marks the result failed, stores the message VolleyErrorParser.parse returns
 * for the error, and calls onResult when a listener was given.
 */
class AddressErrorListener implements Response.ErrorListener {
    final ApiClient owner;
    final ShopInfoResult result;
    final ApiClient.ProfileCallback listener;

    AddressErrorListener(ApiClient owner, ShopInfoResult result, ApiClient.ProfileCallback listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.result.success = false;
        this.result.errorMessage = com.dravavel.seller.yhj.volley.VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if(this.listener != null) {
            this.listener.onResult(this.result);
        }

    }
}
