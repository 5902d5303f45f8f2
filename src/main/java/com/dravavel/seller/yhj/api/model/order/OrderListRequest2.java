/*
 * A Volley StringRequest that differs from the other request classes here only in its headers:
 * ApiUrls.mallHeaders is given "2.0" instead of "1.0", and the result is passed through
 * ApiUrls.withTokenHeader.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class OrderListRequest2 extends StringRequest {
    final ApiClient owner;

    OrderListRequest2(ApiClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("2.0"));
    }
}
