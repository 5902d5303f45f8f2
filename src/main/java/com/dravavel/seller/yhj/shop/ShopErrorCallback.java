/*
 * Error half of an updateShopInfo request. It fills the same BaseResponse that
 * ShopResponseCallback would fill on success, marks it failed with a message from
 * VolleyErrorParser and hands it to the listener if one was given.
 */
package com.dravavel.seller.yhj.shop;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class ShopErrorCallback implements Response.ErrorListener {
    final ShopManager outer;

    final BaseResponse result;
    final ResponseListener listener;

    ShopErrorCallback(ShopManager outer, BaseResponse result, ResponseListener listener) {
        this.outer = outer;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        result.success = false;
        result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());

        // With a null listener, the failure is recorded only in result.
        if (listener != null) {
            listener.onResponse(result);
        }

    }
}
