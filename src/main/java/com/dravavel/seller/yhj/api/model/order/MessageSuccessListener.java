/*
 * Success path that marks the result successful yet still stores the fixed message in
 * errorMessage. A caller using the same message for both listeners sees the same text either way
 * and must check success to tell the cases apart.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;
import com.android.volley.Response;

class MessageSuccessListener implements Response.Listener<String> {
    final ApiClient owner; final CategoryListResult result; final String message; final ResponseListener listener;
    MessageSuccessListener(ApiClient owner, CategoryListResult result, String message, ResponseListener listener) { this.owner=owner; this.result=result; this.message=message; this.listener=listener; }
    @Override public void onResponse(String response) {
        result.success = true;
        result.errorMessage = message;
        if (listener != null) listener.onResponse(result);
    }
}
