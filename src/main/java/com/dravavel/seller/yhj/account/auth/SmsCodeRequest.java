/*
 * Form request carrying a phone number, an SMS code and the code's id, sent with the member
 * headers for version "1.0" and no token.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class SmsCodeRequest extends MapParamsRequest {
    final AccountApi api;
    final String phone;
    final String kaptchaId;
    final String kaptcha;

    /**
     * The code comes before its id in this parameter list, the reverse of the field order. Callers
     * must pass them in this order.
     */
    SmsCodeRequest(AccountApi api, int method, String url,
                   Response.Listener listener, Response.ErrorListener errorlistener,
                   String phone, String kaptcha, String kaptchaId) {
        super(method, url, listener, errorlistener);
        this.api = api;
        this.phone = phone;
        this.kaptcha = kaptcha;
        this.kaptchaId = kaptchaId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.memberHeaders(
                "1.0");
    }

    @Override
    protected Map<String, Object> buildParams() {
        // Each value is sent under its form key. For example, phone "123" goes out as
        // phoneNumber=123.
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("smsKaptcha", kaptcha);
        params.put("smsKaptchaId", kaptchaId);
        return params;
    }
}
