/*
 * Sends a list of order ids as a JSON array under "orderList", using the "2.0" mall headers with
 * the token, where the other requests in this package use "1.0".
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

class OrderIdListRequest extends MapParamsRequest {
    final ApiClient apiClient;
    final ArrayList orderIds;

    OrderIdListRequest(ApiClient paramApiClient, int paramInt, String paramString, Response.Listener paramVolleyListener, Response.ErrorListener paramVolleyErrorListener, ArrayList paramArrayList) {
        super(paramInt, paramString, paramVolleyListener, paramVolleyErrorListener);
        this.apiClient = paramApiClient;
        this.orderIds = paramArrayList;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("2.0"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        HashMap localHashMap = new HashMap();
        JSONArray localJSONArray = new JSONArray();
        // Each element is cast to String, so a non-String entry throws ClassCastException, and a
        // null list throws NullPointerException. Ids ["A","B"] are sent as ["A","B"], and an empty
        // list sends an empty array.
        Iterator localIterator = this.orderIds.iterator();
        while (localIterator.hasNext())
            localJSONArray.put((String) localIterator.next());
        localHashMap.put("orderList", localJSONArray);
        return localHashMap;
    }
}
