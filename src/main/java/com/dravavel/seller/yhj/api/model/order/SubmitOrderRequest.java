/*
 * Volley request that submits an order built from OrderSubmitInfo with version "2.0" token
 * headers. buildParams sends the timestamp and pay amount as given and packs each goods entry into
 * the mallOrderDetails JSON array.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.model.order.bean.OrderSubmitInfo;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitOrderRequest extends MapParamsRequest {
    final ApiClient outer;

    final OrderSubmitInfo orderData;

    SubmitOrderRequest(ApiClient outer, int method, String url, Response.Listener listener,
                       Response.ErrorListener errorListener, OrderSubmitInfo orderData) {
        super(method, url, listener, errorListener);
        this.outer = outer;
        this.orderData = orderData;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("requestTimestamp", orderData.requestTimestamp);
        params.put("payAmount", orderData.payAmount);
        JSONArray mJSONArray = new JSONArray();

        // A null goodsList still sends mallOrderDetails, as an empty array, rather than leaving
        // the key out.
        if (orderData.goodsList != null) {
            for (int i = 0; i < orderData.goodsList.size(); i++) {
                // Each entry maps the item's quantity to goodsCount, so two goods give [{goodsId,
                // goodsCount, shopId}, {goodsId, goodsCount, shopId}] in list order.
                JSONObject goodJson = new JSONObject();
                try {
                    goodJson.put("goodsId", orderData.goodsList.get(i).goodsId);
                    goodJson.put("goodsCount", orderData.goodsList.get(i).quantity);
                    goodJson.put("shopId", orderData.goodsList.get(i).shopId);
                    mJSONArray.put(i, goodJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        params.put("mallOrderDetails", mJSONArray);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // This differs from VersionedOrderRequest's headers only in the version passed to
        // mallHeaders.
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("2.0"));
    }
}
