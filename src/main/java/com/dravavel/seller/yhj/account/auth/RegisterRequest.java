/*
 * Form request carrying a phone number, SMS code id, SMS code and password, sent with the member
 * headers for version "1.0" and no token header.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class RegisterRequest extends MapParamsRequest {
    final AccountApi api;
    final String phone;
    final String smsKaptchaId;
    final String smsKaptcha;
    final String password;

    /**
     * The last four parameters fill the form fields in this order. AccountApi.register passes its
     * own arguments by position.
     */
    RegisterRequest(AccountApi api, int method, String url,
                          Response.Listener listener, Response.ErrorListener errorlistener,
                          String phone, String smsKaptchaId, String smsKaptcha, String password) {
        super(method, url, listener, errorlistener);
        this.api = api;
        this.phone = phone;
        this.smsKaptchaId = smsKaptchaId;
        this.smsKaptcha = smsKaptcha;
        this.password = password;
    }

    @Override
    public Map<String, String> getHeaders() {
        // No token is added, unlike the profile and password-change requests.
        return ApiUrls.memberHeaders(
                "1.0");
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("smsKaptchaId", smsKaptchaId);
        params.put("smsKaptcha", smsKaptcha);
        params.put("password", password);
        // rePassword repeats the single password, so the confirmation field always matches it.
        params.put("rePassword", password);
        return params;
    }
}
