/*
 * Builds an identity verification request for an order with the mall "1.0" headers plus the token
 * header. Order id, name, ID number, mobile number and payment type always go into the parameter
 * map. Details read from an IdCardData are added only when that card carries the same ID number.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.jni.IdCardData;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class IdentityVerifyRequest extends MapParamsRequest {
    final ApiClient owner; final String orderId, name, idNo, mobileNo, paymentType; final IdCardData identity;
    IdentityVerifyRequest(ApiClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String orderId, String name, String idNo, String mobileNo, String paymentType, IdCardData identity) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.orderId = orderId;
        this.name = name;
        this.idNo = idNo;
        this.mobileNo = mobileNo;
        this.paymentType = paymentType;
        this.identity = identity;
    }
    @Override public Map<String, String> getHeaders() { return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0")); }
    @Override protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        // These five values are put as given, with no null-to-empty substitution, so a null
        // argument becomes a null map value.
        params.put("orderId", orderId);
        params.put("name", name);
        params.put("idNo", idNo);
        params.put("mobileNo", mobileNo);
        params.put("paymentType", paymentType);
        // card details are only sent when the read card matches the entered ID number
        if (identity!=null&&identity.idNo!=null&&identity.idNo.equals(idNo)){
            // Each card field is optional on its own: a matching card with a null address still
            // contributes organize, validity and the rest.
            if (identity.address!=null)
                params.put("address", identity.address);
            if (identity.organize!=null)
                params.put("organize", identity.organize);
            if (identity.validity!=null)
                params.put("validity", identity.validity);
            if (identity.devicesn!=null)
                params.put("devicesn", identity.devicesn);
            if (identity.sex!=null)
                params.put("sex", identity.sex);
            if (identity.nation!=null)
                params.put("nation", identity.nation);
            if (identity.birthdate!=null)
                params.put("birthdate", identity.birthdate);
        }
        return params;
    }
}
