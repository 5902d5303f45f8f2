/*
 * Handles the server's answer to the card-payment submission that SwipingCardActivity makes after
 * the sales slip returns with request code 2. A success opens PaySucceeActivity for the order. An
 * HTTP 501 failure is not treated as final: it queries the trade status and hands the answer to
 * the activity's xgdResponseListener. Any other failure shows the error, disconnects the POS
 * device and closes the screen.
 */
package com.dravavel.seller.yhj.pos.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.PaySucceeActivity;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.pos.mpos.PosManager;

class CardResponseListener implements ResponseListener<BaseResponse> {
	/**
	 * Shared screen whose order bean supplies the order id for both the success page and the
	 * status query.
	 */
	final SwipingCardActivity activity;


	CardResponseListener(SwipingCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (response.success) {
			DialogToast.dismissDialog();
			DialogToast.showToast(activity, activity.getString(R.string.pos_pay_success));
			Intent intent = new Intent();
			intent.setClass(activity, PaySucceeActivity.class);
			intent.putExtra("orderId", activity.tsCardPayInfoBean.orderId);
			intent.putExtra("type", 1);
			BaseActivity.ExitToActivityBefore(MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			// error code 501: query the trade status instead of failing right away
			if (response.volleyError != null && response.volleyError.networkResponse != null && response.volleyError.networkResponse.statusCode == 501) {
				// The loading dialog stays open on this path, and XgdResponseListener dismisses it
				// when the status arrives.
				ApiClient.getInstance().fetchSummary(activity.tsCardPayInfoBean.orderId, activity.xgdResponseListener);
			} else {
				DialogToast.dismissDialog();
				DialogToast.showToast(activity, response.errorMessage);
				// A disconnect failure is only logged, so the screen still closes.
				try {
					PosManager.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				BaseActivity.ExitToActivityBefore(PayGatheringActivity.class);
				activity.finish();
			}
		}
	}
}
