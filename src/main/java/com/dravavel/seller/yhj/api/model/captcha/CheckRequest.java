/*
 * Captcha check request that adds the ApiUrls.kaptchaHeaders("1.0") header map, like
 * CaptchaRequest. Method, URL and both listeners pass through to MapParamsRequest.
 */
package com.dravavel.seller.yhj.api.model.captcha;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.Map;

class CheckRequest extends MapParamsRequest {

    final CaptchaManager owner;

    CheckRequest(CaptchaManager owner, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.kaptchaHeaders("1.0");
    }
}
