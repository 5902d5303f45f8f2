/*
 * Submits a MallAddress as a request with the mall "1.0" headers plus the token header from
 * ApiUrls. buildParams flattens the address into seven string parameters for MapParamsRequest, and
 * the listeners passed in receive the outcome.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.model.order.bean.MallAddress;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class AddressSaveRequest extends MapParamsRequest {
    final ApiClient owner; final MallAddress address;
    AddressSaveRequest(ApiClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, MallAddress address) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.address = address;
    }
    @Override public Map<String, String> getHeaders() { return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0")); }
    /**
     * Each null address field becomes an empty string, so all seven keys are always present. For
     * example, a null postcode shows up as postcode mapped to "" rather than being absent or null.
     */
    @Override protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("receiverName", address.receiverName == null ? "" : address.receiverName);
        params.put("postcode", address.postcode == null ? "" : address.postcode);
        params.put("province", address.province == null ? "" : address.province);
        params.put("city", address.city == null ? "" : address.city);
        params.put("region", address.region == null ? "" : address.region);
        params.put("receiverTel", address.receiverTel == null ? "" : address.receiverTel);
        params.put("detail", address.detail == null ? "" : address.detail);
        return params;
    }
}
