package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.DetailResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Marks the detail request failed and passes the same holder to the callback, if one is set. The
 * message is whatever VolleyErrorParser.parse returns for this error.
 */
class GoodsDetailErrorListener implements Response.ErrorListener {

    private final MallRequestManager owner;
    private final DetailResult holder;
    private final MallRequestManager.GoodsDetailCallback listener;

    GoodsDetailErrorListener(MallRequestManager owner, DetailResult holder, MallRequestManager.GoodsDetailCallback listener) {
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
