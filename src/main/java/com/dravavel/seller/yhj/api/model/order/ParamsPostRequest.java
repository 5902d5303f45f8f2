/*
 * Sends a parameter map built by the caller, with the "1.0" mall headers plus the token.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.Map;

class ParamsPostRequest extends MapParamsRequest {
    final ApiClient apiClient;
    final Map params;

    ParamsPostRequest(ApiClient paramApiClient, int paramInt, String paramString, Response.Listener paramVolleyListener, Response.ErrorListener paramVolleyErrorListener, Map paramMap) {
        super(paramInt, paramString, paramVolleyListener, paramVolleyErrorListener);
        this.apiClient = paramApiClient;
        this.params = paramMap;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        // Returns the same Map instance given to the constructor, without copying it, so changes
        // the caller makes before the parameters are read are included.
        return this.params;
    }
}
