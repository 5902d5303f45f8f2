/*
 * Form request that carries oldPassword, password and rePassword, sent with the member headers for
 * version "1.0" plus the token header.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class PasswordChangeRequest extends MapParamsRequest {
    final AccountApi api;
    final String oldPassword;
    final String password;
    final String rePassword;

    PasswordChangeRequest(AccountApi api, int method, String url,
                          Response.Listener listener, Response.ErrorListener errorlistener,
                          String oldPassword, String password, String rePassword) {
        super(method, url, listener, errorlistener);
        this.api = api;
        this.oldPassword = oldPassword;
        this.password = password;
        this.rePassword = rePassword;
    }

    @Override
    public Map<String, String> getHeaders() {
        // memberHeaders builds the base headers and withTokenHeader adds the session token.
        // RegisterRequest and SmsCodeRequest send the member headers without the token.
        return ApiUrls.withTokenHeader(ApiUrls.memberHeaders(
                "1.0"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("password", password);
        params.put("rePassword", rePassword);
        return params;
    }
}
