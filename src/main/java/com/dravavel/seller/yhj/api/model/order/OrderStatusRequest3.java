/*
 * Request that adds no parameters of its own. Method, URL and listeners go to MapParamsRequest,
 * and headers are the mall headers built with "1.0" and passed through ApiUrls.withTokenHeader.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.Map;

class OrderStatusRequest3 extends MapParamsRequest {

    OrderStatusRequest3(ApiClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorlistener) {
        super(method, url, listener, errorlistener);


    }

    @Override
    public Map<String, String> getHeaders() {
        // A new header map is returned on each call.
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }


}
