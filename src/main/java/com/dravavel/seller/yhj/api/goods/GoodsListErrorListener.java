package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.ListResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Marks the list request failed and takes the message from VolleyErrorParser.parse for this error. Then passes the
 * same result object on, if a callback is set.
 */
class GoodsListErrorListener implements Response.ErrorListener {

    private final MallRequestManager owner;
    private final ListResult result;
    private final MallRequestManager.GoodsListCallback listener;

    GoodsListErrorListener(MallRequestManager owner, ListResult result, MallRequestManager.GoodsListCallback listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.result.success = false;
        this.result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if(this.listener != null) {
            this.listener.onResult(this.result);
        }

    }
}
