/*
 * Request that holds five string values given at construction and returns them from buildParams
 * under the keys orderId, implementSerialNumber, data, amount and mac. Headers are the mall
 * headers built with "1.0" and wrapped by ApiUrls.withTokenHeader.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class PayRequest extends MapParamsRequest {
    final String orderId;    // 订单号
    final String implementSerialNumber;    // 签购单流水号
    final String data;    // 磁道信息
    final String amount;  //交易金额
    final String mac;
	
    PayRequest(ApiClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorlistener, String orderId, String implementSerialNumber, String data, String amount, String mac) {
        super(method, url, listener, errorlistener);

        this.orderId = orderId;
        this.implementSerialNumber = implementSerialNumber;
        this.data = data;
        this.amount = amount;
        this.mac = mac;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Headers are rebuilt on each call.
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        // A new map is built on each call. The values go in unchanged, and a null field is stored
        // as a null value because HashMap allows nulls.
        HashMap<String, Object> keyValues = new HashMap<String, Object>();
        keyValues.put("orderId",orderId);
        keyValues.put("implementSerialNumber",implementSerialNumber);
        keyValues.put("data",data);
        keyValues.put("amount",amount);
        keyValues.put("mac",mac);
        return keyValues;
    }

}
