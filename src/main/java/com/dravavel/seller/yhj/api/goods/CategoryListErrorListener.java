package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.OptionList;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Marks the category request failed and takes the message from VolleyErrorParser.parse for this error. Then passes the
 * same holder to the callback, if one is set.
 */
class CategoryListErrorListener implements Response.ErrorListener {

    private final MallRequestManager owner;
    private final OptionList holder;
    private final MallRequestManager.GoodsTypeCallback listener;

    CategoryListErrorListener(MallRequestManager owner, OptionList holder, MallRequestManager.GoodsTypeCallback listener) {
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
