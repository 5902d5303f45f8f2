/*
 * Settles an XGDPOS trade from the status query that CardResponseListener issues after a 501
 * answer. A successful query with status SUCCESS opens PaySucceeActivity. INIT means the result is
 * not yet known, so the device is disconnected and MainActivity is passed to ExitToActivityBefore.
 * Any other status is a failure that disconnects and passes PayGatheringActivity instead.
 */
package com.dravavel.seller.yhj.pos.activity;

import android.content.Intent;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.MainActivity;
import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.PaySucceeActivity;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.StatusResult;
import com.dravavel.seller.yhj.pos.mpos.PosManager;

class XgdResponseListener implements ResponseListener<StatusResult>  {
	final SwipingCardActivity activity;


	XgdResponseListener(SwipingCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(StatusResult response) {
		// Dismissing first covers every branch, including the one that only shows the error.
		DialogToast.dismissDialog();
		if (response.success) {
			if (response.status.equals("SUCCESS")) {
				DialogToast.dismissDialog();
				DialogToast.showToast(activity, activity.getString(R.string.pos_pay_success));
				Intent intent = new Intent();
				intent.setClass(activity, PaySucceeActivity.class);
				intent.putExtra("orderId", activity.tsCardPayInfoBean.orderId);
				intent.putExtra("type", 1);
				BaseActivity.ExitToActivityBefore(MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (response.status.equals("INIT")) {
				DialogToast.showToast(activity, "数据未返回,请稍后查看");
				try {
					PosManager.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				BaseActivity.ExitToActivityBefore(MainActivity.class);
				activity.finish();
			} else {
				DialogToast.showToast(activity, "刷卡交易失败");
				try {
					PosManager.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				BaseActivity.ExitToActivityBefore(PayGatheringActivity.class);
				activity.finish();
			}
		} else {
			// A failed query only shows its message, so the device stays connected and this screen
			// stays open.
			DialogToast.showToast(activity, response.errorMessage);
		}
	}
}
