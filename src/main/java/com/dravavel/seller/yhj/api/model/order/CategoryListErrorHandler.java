package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class CategoryListErrorHandler implements Response.ErrorListener {
    final ApiClient owner; final CategoryListResult result; final ApiClient.TypeCallback listener;
    CategoryListErrorHandler(ApiClient owner, CategoryListResult result, ApiClient.TypeCallback listener) { this.owner=owner; this.result=result; this.listener=listener; }
    /**
     * Network failure for the category list. The result is marked failed, its errorMessage comes
     * from VolleyErrorParser.parse, and the TypeCallback is still notified.
     */
    @Override public void onErrorResponse(VolleyError volleyError) {
        result.success = false;
        result.errorMessage = VolleyErrorParser.parse(volleyError, ApplicationController.getInstance());
        if (listener != null) listener.onResult(result);
    }
}
