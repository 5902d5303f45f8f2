/*
 * Success path that uses a CategoryListResult only as a status carrier. The body is not parsed, so
 * categories stays as it was. Success becomes true, and the ResponseListener, if any, receives the
 * result.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;
import com.android.volley.Response;

class StatusSuccessListener implements Response.Listener<String> {
    final ApiClient owner; final CategoryListResult result; final ResponseListener listener;
    StatusSuccessListener(ApiClient owner, CategoryListResult result, ResponseListener listener) { this.owner=owner; this.result=result; this.listener=listener; }
    @Override public void onResponse(String response) {
        result.success = true;
        if (listener != null) listener.onResponse(result);
    }
}
