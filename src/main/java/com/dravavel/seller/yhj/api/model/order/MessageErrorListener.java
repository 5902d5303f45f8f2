/*
 * Error path that ignores the VolleyError's content. It marks the result failed, sets its
 * errorMessage to the fixed message given at construction, then calls the ResponseListener if one
 * is set.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class MessageErrorListener implements Response.ErrorListener {
    final ApiClient owner; final CategoryListResult result; final String message; final ResponseListener listener;
    MessageErrorListener(ApiClient owner, CategoryListResult result, String message, ResponseListener listener) { this.owner=owner; this.result=result; this.message=message; this.listener=listener; }
    @Override public void onErrorResponse(VolleyError error) {
        result.success = false;
        result.errorMessage = message;
        if (listener != null) listener.onResponse(result);
    }
}
