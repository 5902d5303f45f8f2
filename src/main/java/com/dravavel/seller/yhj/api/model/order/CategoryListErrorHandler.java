package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;
import com.dravavel.seller.yhj.volley.Response;
import com.dravavel.seller.yhj.volley.VolleyError;
import com.dravavel.seller.yhj.volley.y;

class CategoryListErrorHandler implements Response.ErrorListener {
    final ApiClient owner; final CategoryListResult result; final ApiClient.TypeCallback listener;
    CategoryListErrorHandler(ApiClient owner, CategoryListResult result, ApiClient.TypeCallback listener) { this.owner=owner; this.result=result; this.listener=listener; }
    /**
     * Network failure for the category list. The result is marked failed, its errorMessage comes
     * from y.a, and the TypeCallback is still notified.
     */
    @Override public void onErrorResponse(VolleyError volleyError) {
        result.success = false;
        result.errorMessage = y.a(volleyError, ApplicationController.getInstance());
        if (listener != null) listener.onResult(result);
    }
}
