/*
 * Marks the caller's CategoryListResult failed, with the error text from VolleyErrorParser, and
 * notifies an optional ResponseListener. The object is updated in place, so the caller's own
 * reference sees the change.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class TdCodeErrorListener implements Response.ErrorListener {
    final ApiClient apiClient;
    final CategoryListResult result;
    final ResponseListener callback;

    TdCodeErrorListener(ApiClient paramApiClient, CategoryListResult paramCategoryListResult, ResponseListener paramResponseListener) {
        this.apiClient = paramApiClient;
        this.result = paramCategoryListResult;
        this.callback = paramResponseListener;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
        // success is cleared, regardless of its earlier value.
        this.result.success = false;
        // TdCodeResponseListener puts the code into this same field, so callers must check success
        // before treating errorMessage as an error.
        this.result.errorMessage = VolleyErrorParser.parse(paramVolleyError, ApplicationController.getInstance());
        if (this.callback != null)
            this.callback.onResponse(this.result);
    }
}
