/*
 * Sets the payment method of one order by posting orderId and paymentType, with the "1.0" mall
 * headers plus the token.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class PaymentTypeRequest extends MapParamsRequest {
    final ApiClient apiClient;
    final String orderId;
    final String paymentType;

    /**
     * paramString1 is the URL; the next two strings are orderId and then paymentType.
     */
    PaymentTypeRequest(ApiClient paramApiClient, int paramInt, String paramString1, Response.Listener paramVolleyListener, Response.ErrorListener paramVolleyErrorListener, String paramString2, String paramString3) {
        super(paramInt, paramString1, paramVolleyListener, paramVolleyErrorListener);
        this.apiClient = paramApiClient;
        this.orderId = paramString2;
        this.paymentType = paramString3;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        // Both values are passed through unchanged, including null, which HashMap keeps as a null
        // value.
        HashMap localHashMap = new HashMap();
        localHashMap.put("orderId", this.orderId);
        localHashMap.put("paymentType", this.paymentType);
        return localHashMap;
    }
}
