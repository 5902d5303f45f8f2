/*
 * Handles the server reply after the address details are saved. On success it either returns to
 * the caller or goes on to save the express details through ApiClient, whose reply goes to the
 * activity's maddressResultCallback. On failure it hides the progress dialog and shows the
 * server's error message.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

/**
 * 物流信息回调
 */
class MallAddressSaveCallback implements ResponseListener {
	final MallAddressActivity activity;

	MallAddressSaveCallback(MallAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (response.success) {
			// 只需要回调时
			if (activity.returnForResult) {
				DialogToast.dismissDialog();
				// sourceTag decides how the page exits: only a caller named OrderDetailsActivity
				// gets the address bean back with RESULT_OK, and any other source continues
				// through onNextClick.
				if (activity.sourceTag instanceof String
						&& (activity.sourceTag)
								.equals(OrderDetailsActivity.class.getName())) {
					Intent intent = new Intent();
					intent.putExtra("addressBean", activity.addressBean);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				} else {
					activity.onNextClick();
				}
				return;
			}

			// 重新查询订单详情
			if (activity.expressBean == null) {
				activity.finish();
				return;
			}
			// The progress dialog stays up here and is left to maddressResultCallback.
			ApiClient.getInstance().saveDetail(activity.expressBean,
					activity.maddressResultCallback);
		} else {
			DialogToast.dismissDialog();
			DialogToast.showToast(activity, response.errorMessage);
		}

	}
}
