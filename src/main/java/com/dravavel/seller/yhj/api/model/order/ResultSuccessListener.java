/*
 * Marks a BaseResponse as successful when the request completes, then notifies an optional
 * callback.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

class ResultSuccessListener implements Response.Listener<String> {
    final ApiClient apiClient;
    final BaseResponse result;
    final ResponseListener callback;

    ResultSuccessListener(ApiClient paramApiClient, BaseResponse paramBaseResponse, ResponseListener paramResponseListener) {
        this.apiClient = paramApiClient;
        this.result = paramBaseResponse;
        this.callback = paramResponseListener;
    }

    @Override
    public void onResponse(String paramString) {
        // The body is never read: any response that reaches this listener counts as success, and
        // errorMessage is left as it was.
        this.result.success = true;
        if (this.callback != null)
            this.callback.onResponse(this.result);
    }
}
