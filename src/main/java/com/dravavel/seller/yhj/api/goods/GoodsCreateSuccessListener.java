/*
 * Turns the server's reply to a goods-create request into the shared TokenResult and hands it to
 * the callback.
 */
package com.dravavel.seller.yhj.api.goods;

import com.android.volley.Response;
import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.TokenResult;

import org.json.JSONObject;

class GoodsCreateSuccessListener implements Response.Listener<String> {
	TokenResult goodsResult;
	MallRequestManager.GoodsCreateCallback callback;
	
	public GoodsCreateSuccessListener(TokenResult result, MallRequestManager.GoodsCreateCallback cb) {
		this.goodsResult = result;
		this.callback = cb;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject serverResponse = new JSONObject(response);
    		
    		// Success is set as soon as the body parses as JSON, so a reply without goodsId still
    		// reports success and leaves the token unchanged.
    		goodsResult.success = true;
    		if(serverResponse.has("goodsId"))
    			goodsResult.token = serverResponse.getString("goodsId");
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    		
    		// A body that isn't a JSON object ends up here and reports the generic localized error
    		// instead.
    		goodsResult.success = false;
    		goodsResult.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
    	}
    	
    	// A null callback is allowed; the result is then simply dropped.
    	if(callback != null)
    		callback.onResult(goodsResult);
	}

}
