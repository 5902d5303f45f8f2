/*
 * A Volley request that sends a registration: the phone number, the SMS kaptcha and its id, plus
 * seven fields copied from a RegisterInfo. Headers are ApiUrls.mallHeaders for version "1.0", with
 * the token header added by ApiUrls.withTokenHeader. Field values are read when buildParams runs,
 * not when the request is built, so later changes to company are the ones sent.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.data.info.RegisterInfo;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;
import java.util.HashMap;
import java.util.Map;

class RegisterRequest2 extends MapParamsRequest {
    final AccountApi api;
    final String registerPhone;

    final String smsKaptchaId;
    final String smsKaptcha;
    /**
     * Must be non-null, because buildParams dereferences it for each of its seven fields and would
     * throw NullPointerException otherwise.
     */
    final RegisterInfo company;

    RegisterRequest2(AccountApi api, int method, String url,
                             Response.Listener listener, Response.ErrorListener errorListener,
                             String registerPhone, String smsKaptchaId, String smsKaptcha, RegisterInfo company) {
        super(method, url, listener, errorListener);

        this.api = api;
        this.registerPhone = registerPhone;
        this.smsKaptchaId = smsKaptchaId;
        this.smsKaptcha = smsKaptcha;
        this.company = company;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The mall headers are built first and then passed through withTokenHeader;
        // VersionedRequest returns the same mall headers without that step.
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("registerPhone", this.registerPhone);
        map.put("smsKaptchaId", this.smsKaptchaId);
        map.put("smsKaptcha", this.smsKaptcha);
        map.put("companyPersonalName", this.company.companyPersonalName);
        map.put("province", this.company.province);
        map.put("region", this.company.region);
        map.put("contactName", this.company.contactName);
        map.put("contactPhone", this.company.contactPhone);
        map.put("website", this.company.website);
        map.put("recommendPeople", this.company.recommendPeople);
        return map;
    }
}
