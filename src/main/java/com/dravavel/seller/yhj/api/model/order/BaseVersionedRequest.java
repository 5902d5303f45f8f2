/*
 * Minimal request for the order API that keeps MapParamsRequest's parameter handling unchanged.
 * The constructor only forwards the method, URL and both listeners to it and stores the ApiClient
 * reference in owner.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.Map;

/**
 * Overrides only getHeaders(), returning the mall "1.0" headers with the token header added.
 */
class BaseVersionedRequest extends MapParamsRequest {
    final ApiClient owner;
    BaseVersionedRequest(ApiClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }
    @Override public Map<String, String> getHeaders() { return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0")); }
}
