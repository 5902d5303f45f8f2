package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;
import java.util.Map;

/**
 * Request that overrides only getHeaders(). It returns the mall headers for version "1.0" with no token
 * header added.
 */
class VersionedRequest extends MapParamsRequest {
    final AccountApi api;

    VersionedRequest(AccountApi api, int method, String url,
                            Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.api = api;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.mallHeaders("1.0");
    }
}
