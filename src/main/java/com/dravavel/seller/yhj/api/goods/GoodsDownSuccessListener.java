/*
 * Marks a take-off-sale request as succeeded whenever the server answers without an HTTP error,
 * then notifies the callback.
 */
package com.dravavel.seller.yhj.api.goods;

import com.android.volley.Response;
import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;

class GoodsDownSuccessListener implements Response.Listener<String>{
	
	BaseResponse response;
	MallRequestManager.GoodsDownCallback callback;
	
	public GoodsDownSuccessListener(BaseResponse registerResult, MallRequestManager.GoodsDownCallback cb) {
		this.response = registerResult;
		this.callback = cb;
	}

	@Override
	public void onResponse(String response) {
		try {
    		// The reply body is never read; any successful response counts as success.
    		this.response.success = true;

    	} catch (Exception e) {
    		e.printStackTrace();
    		
    		this.response.success = false;
    		this.response.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
    	}
    	
    	// A null callback is tolerated, and the outcome then stays only in the shared response
    	// object.
    	if(callback != null)
    		callback.onResult(this.response);	
	}

}
