/*
 * A Volley request built on MapParamsRequest that submits a user name with a kaptcha answer and
 * its kaptchaId. Headers come from ApiUrls.memberHeaders at version "1.0", and the three
 * constructor values become the request parameters.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;
import java.util.HashMap;
import java.util.Map;

class KaptchaVerifyRequest extends MapParamsRequest {
    final AccountApi api;
    final String kaptcha;
    final String kaptchaId;

    final String userName;

    KaptchaVerifyRequest(AccountApi api, int method, String url,
                                Response.Listener listener, Response.ErrorListener errorListener,
                                String userName, String kaptcha, String kaptchaId) {
        super(method, url, listener, errorListener);

        this.api = api;
        this.userName = userName;
        this.kaptcha = kaptcha;
        this.kaptchaId = kaptchaId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.memberHeaders("1.0");
    }

    @Override
    protected Map<String, Object> buildParams() {
        // Values are put as given; because HashMap accepts nulls, a null argument enters the map
        // as a null value.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userName", this.userName);
        map.put("kaptcha", this.kaptcha);
        map.put("kaptchaId", this.kaptchaId);
        return map;

    }
}
