package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class StatusErrorListener implements Response.ErrorListener {
    final ApiClient owner; final CategoryListResult result; final ResponseListener listener;
    StatusErrorListener(ApiClient owner, CategoryListResult result, ResponseListener listener) { this.owner=owner; this.result=result; this.listener=listener; }
    /**
     * Network failure with a CategoryListResult as status carrier. It is marked failed,
     * errorMessage comes from VolleyErrorParser.parse, and the ResponseListener is still called.
     */
    @Override public void onErrorResponse(VolleyError error) {
        result.success = false;
        result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if (listener != null) listener.onResponse(result);
    }
}
