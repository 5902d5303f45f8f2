/*
 * Posts a change of order status with the "1.0" mall headers plus the token, sending orderId,
 * status, signId and voucherNo as four parameters.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class OrderStatusRequest2 extends MapParamsRequest {
    final ApiClient apiClient;
    final String orderId;
    final String status;
    final String signId;
    final String voucherNo;

    /**
     * After the method, URL and listeners, the four strings are orderId, status, signId and
     * voucherNo, in that order. All are String, so swapped arguments compile and send the wrong
     * values.
     */
    OrderStatusRequest2(ApiClient paramApiClient, int paramInt, String paramString1, Response.Listener paramVolleyListener, Response.ErrorListener paramVolleyErrorListener, String paramString2, String paramString3, String paramString4, String paramString5) {
        super(paramInt, paramString1, paramVolleyListener, paramVolleyErrorListener);
        this.apiClient = paramApiClient;
        this.orderId = paramString2;
        this.status = paramString3;
        this.signId = paramString4;
        this.voucherNo = paramString5;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        // Values go in unchanged; a null argument is stored as a null map value, not an empty
        // string.
        HashMap localHashMap = new HashMap();
        localHashMap.put("orderId", this.orderId);
        localHashMap.put("status", this.status);
        localHashMap.put("signId", this.signId);
        localHashMap.put("voucherNo", this.voucherNo);
        return localHashMap;
    }
}
