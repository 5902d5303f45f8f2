/*
 * Success handler for updateShopInfo: it ignores the body, clears ShopManager's cached shop so the
 * data from before the update is not returned, marks the shared result successful and notifies the
 * listener if one is present.
 */
package com.dravavel.seller.yhj.shop;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

class ShopResponseCallback implements Response.Listener<String> {
    final ShopManager outer;

    final BaseResponse result;
    final ResponseListener listener;

    ShopResponseCallback(ShopManager outer, BaseResponse result, ResponseListener listener) {
        this.outer = outer;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        outer.shopInfo = null;
        result.success = true;

        if (listener != null) {
            listener.onResponse(result);
        }
    }
}
