package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.t;

import java.util.Map;

/**
 * Overrides only a(), returning the "1.0" mall headers with the token added. It supplies no
 * parameter map of its own.
 */
class ApiVersion1Request extends t {
    final ApiClient apiClient;

    ApiVersion1Request(ApiClient paramApiClient, int paramInt, String paramString, Response.Listener paramVolleyListener, Response.ErrorListener paramVolleyErrorListener) {
        super(paramInt, paramString, paramVolleyListener, paramVolleyErrorListener);
        this.apiClient = paramApiClient;
    }

    @Override
    public Map<String, String> a() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }
}
