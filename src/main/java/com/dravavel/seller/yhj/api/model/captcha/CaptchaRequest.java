/*
 * Captcha fetch request that adds the header map ApiUrls.kaptchaHeaders builds for "1.0". Method,
 * URL and both listeners go straight to MapParamsRequest.
 */
package com.dravavel.seller.yhj.api.model.captcha;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.Map;

class CaptchaRequest extends MapParamsRequest {
    
    final CaptchaManager owner;

    CaptchaRequest(CaptchaManager owner, int method, String url, Response.Listener<String> listener, 
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.kaptchaHeaders("1.0");
    }
}
