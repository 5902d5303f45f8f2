/*
 * Sends a new inventory count for one goods item, with the mall 1.0 headers plus the session
 * token.
 */
package com.dravavel.seller.yhj.api.goods;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class InventoryUpdateRequest extends MapParamsRequest {
	
	/**
	 * Kept as the caller's string; no numeric parsing happens here.
	 */
	private String inventoryCount;
	
	public InventoryUpdateRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String inventoryCount) {
		super(method, url, listener, errorListener);
		this.inventoryCount = inventoryCount;
	}
	
	@Override
    public Map<String, String> getHeaders() {

    	Map<String, String> headers = ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));

        return headers;
    }
	
	@Override
	protected Map<String, Object> buildParams() {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("inventoryCount", inventoryCount);
		
		return req;
	}

}
