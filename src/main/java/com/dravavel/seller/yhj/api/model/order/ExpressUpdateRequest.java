/*
 * Sends an ExpressBean's code and company as two parameters, with the mall "1.0" headers plus the
 * token header. The ApiClient owner is kept alongside the bean.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.model.order.bean.ExpressBean;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class ExpressUpdateRequest extends MapParamsRequest {
    final ApiClient owner; final ExpressBean expressInfo;
    ExpressUpdateRequest(ApiClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, ExpressBean expressInfo) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.expressInfo = expressInfo;
    }
    @Override public Map<String, String> getHeaders() { return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0")); }
    /**
     * Null fields become empty strings, so both keys are always present. For example, a bean with
     * only expressCode "SF1" yields expressCompany mapped to "".
     */
    @Override protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("expressCode", expressInfo.expressCode == null ? "" : expressInfo.expressCode);
        params.put("expressCompany", expressInfo.expressCompany == null ? "" : expressInfo.expressCompany);
        return params;
    }
}
