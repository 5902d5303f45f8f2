/*
 * Ends the address activity after a submit reply by hiding the progress dialog, showing the server
 * message and reporting the outcome to the caller.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

/**
 * 提交结果回调，返回是否成功
 */
class MallAddressSubmitCallback implements ResponseListener {
	final MallAddressActivity activity;

	MallAddressSubmitCallback(MallAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		DialogToast.dismissDialog();
		Intent intent = new Intent();
		if (response.success) {
			DialogToast.showToast(activity, response.errorMessage);
			// Both branches return RESULT_OK, so the caller must read the isSuccee extra, true or
			// false, to tell success from failure.
			intent.putExtra("isSuccee", true);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			DialogToast.showToast(activity, response.errorMessage);
			intent.putExtra("isSuccee", false);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}

	}
}
