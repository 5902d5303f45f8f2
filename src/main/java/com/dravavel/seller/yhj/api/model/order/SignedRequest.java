/*
 * Volley StringRequest that forwards method, URL and listeners unchanged and answers getHeaders
 * with ApiUrls.mallHeaders("1.0") passed through ApiUrls.withTokenHeader, computed afresh on every
 * call.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class SignedRequest extends StringRequest {
    final ApiClient owner;

    SignedRequest(ApiClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }
}
