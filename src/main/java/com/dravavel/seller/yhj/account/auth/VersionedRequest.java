package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.t;
import java.util.Map;

/**
 * Request that overrides only a(). It returns the mall headers for version "1.0" with no token
 * header added.
 */
class VersionedRequest extends t {
    final AccountApi api;

    VersionedRequest(AccountApi api, int method, String url,
                            Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.api = api;
    }

    @Override
    public Map<String, String> a() {
        return ApiUrls.mallHeaders("1.0");
    }
}
