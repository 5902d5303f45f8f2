/*
 * Reports a failed put-on-sale request by filling the BaseResponse it shares with the success
 * listener.
 */
package com.dravavel.seller.yhj.api.goods;

import com.android.volley.Response;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class GoodsUpErrorListener implements Response.ErrorListener {

	BaseResponse response;
	MallRequestManager.GoodsUpCallback callback;
	
	public GoodsUpErrorListener(BaseResponse response, MallRequestManager.GoodsUpCallback cb) {
		this.response = response;
		this.callback = cb;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		response.success = false;    		
		// The message comes from VolleyErrorParser, which reads the Volley error with the
		// application context.
		response.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
		if(callback != null)
    		callback.onResult(response);
	}
}
