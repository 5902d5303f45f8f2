/*
 * Volley request that adds the token header to the mall headers built for version "1.0". It
 * overrides no parameters, so its body comes from MapParamsRequest's own behavior.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.Map;

class VersionedOrderRequest extends MapParamsRequest {
    final ApiClient outer;

    VersionedOrderRequest(ApiClient outer, int method, String url, Response.Listener listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.outer = outer;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }
}
