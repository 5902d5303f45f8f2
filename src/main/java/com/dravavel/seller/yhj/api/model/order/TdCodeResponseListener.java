package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Reads the tdcode value from the reply into a CategoryListResult and always notifies the
 * callback.
 */
class TdCodeResponseListener implements Response.Listener<String> {
    final ApiClient apiClient;
    final CategoryListResult result;
    final ResponseListener callback;

    TdCodeResponseListener(ApiClient paramApiClient, CategoryListResult paramCategoryListResult, ResponseListener paramResponseListener) {
        this.apiClient = paramApiClient;
        this.result = paramCategoryListResult;
        this.callback = paramResponseListener;
    }

    @Override
    public void onResponse(String paramString) {
        try {
            // Set before parsing. If the body is not JSON or lacks "tdcode", getString throws,
            // success is cleared, and errorMessage is left unchanged.
            this.result.success = true;
            JSONObject localJSONObject = new JSONObject(paramString);
            // the tdcode value is carried in the message field
            this.result.errorMessage = localJSONObject.getString("tdcode");
        } catch (Exception localException) {
            this.result.success = false;
            localException.printStackTrace();
        }
        if (this.callback != null)
            this.callback.onResponse(this.result);
    }
}
