/*
 * A Volley request that sends userName and password together with a fixed clientId of "member",
 * using ApiUrls.commonHeaders as its headers.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;
import java.util.HashMap;
import java.util.Map;

class LoginRequest extends MapParamsRequest {
    final AccountApi api;

    final String userName;
    final String password;

    LoginRequest(AccountApi api, int method, String url,
                        Response.Listener listener, Response.ErrorListener errorListener,
                        String userName, String password) {
        super(method, url, listener, errorListener);
        this.api = api;

        this.userName = userName;
        this.password = password;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Unlike the kaptcha and register requests, no version string is passed for these headers.
        return ApiUrls.commonHeaders();
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userName", this.userName);
        // clientId is constant and is not a constructor argument, so every instance sends the same
        // value.
        map.put("clientId", "member");
        map.put("password", this.password);
        return map;
    }
}
