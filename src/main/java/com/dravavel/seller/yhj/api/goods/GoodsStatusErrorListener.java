package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.TokenResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Sets success to false on a TokenResult and takes the message from VolleyErrorParser.parse for this error. Then
 * passes the holder to the GoodsCreateCallback, if one is set.
 */
class GoodsStatusErrorListener implements Response.ErrorListener {

    private final MallRequestManager owner;
    private final TokenResult holder;
    private final MallRequestManager.GoodsCreateCallback listener;

    GoodsStatusErrorListener(MallRequestManager owner, TokenResult holder, MallRequestManager.GoodsCreateCallback listener) {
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
