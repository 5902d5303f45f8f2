/*
 * Take-off-sale request that sends the mall 1.0 headers plus the session token.
 */
package com.dravavel.seller.yhj.api.goods;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.Map;

class GoodsDownRequest extends MapParamsRequest {

	public GoodsDownRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
	
	@Override
    public Map<String, String> getHeaders() {

    	Map<String, String> headers = ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));

        return headers;
    }

}
