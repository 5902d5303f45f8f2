package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Uses the same BaseResponse and InventoryCallback types as GoodsStatusSuccessListener. Sets
 * success to false, takes the message from VolleyErrorParser.parse and passes the holder on, if a callback is set.
 */
class GoodsStatusRequestErrorListener implements Response.ErrorListener {

    private final MallRequestManager owner;
    private final BaseResponse holder;
    private final MallRequestManager.InventoryCallback listener;

    GoodsStatusRequestErrorListener(MallRequestManager owner, BaseResponse holder, MallRequestManager.InventoryCallback listener) {
        this.owner = owner;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.holder.success = false;
        this.holder.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if(this.listener != null) {
            this.listener.onResult(this.holder);
        }

    }
}
