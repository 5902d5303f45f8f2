/*
 * Sends an order status change with the mall "1.0" headers plus the token header. The order id,
 * agent id, status, sign id and leshuaOrderId go into the parameter map exactly as given.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class OrderStatusRequest extends MapParamsRequest {
    final ApiClient owner; final String orderId, agentId, status, signId, leshuaOrderId;
    OrderStatusRequest(ApiClient owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener,
            String orderId, String agentId, String status, String signId, String leshuaOrderId) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.orderId = orderId;
        this.agentId = agentId;
        this.status = status;
        this.signId = signId;
        this.leshuaOrderId = leshuaOrderId;
    }
    @Override public Map<String, String> getHeaders() { return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0")); }
    /**
     * Unlike AddressSaveRequest, nulls are not turned into empty strings here. A null argument is
     * stored as a null value, which HashMap permits.
     */
    @Override protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("agentId", agentId);
        params.put("status", status);
        params.put("signId", signId);
        params.put("leshuaOrderId", leshuaOrderId);
        return params;
    }
}
