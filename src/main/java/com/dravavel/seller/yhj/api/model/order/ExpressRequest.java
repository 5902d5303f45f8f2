/*
 * A Volley StringRequest whose headers are rebuilt on every getHeaders call: ApiUrls.mallHeaders
 * with "1.0", passed through ApiUrls.withTokenHeader. Method, URL and both listeners go straight
 * to StringRequest.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class ExpressRequest extends StringRequest {
    final ApiClient owner;

    ExpressRequest(ApiClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }
}
