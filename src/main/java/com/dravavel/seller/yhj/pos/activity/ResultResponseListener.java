/*
 * Decides the final outcome of a card trade from the trade-result query that SwipingCardActivity
 * issues after a device error or device-message callback. It reduces the response to SUCCESS or
 * FAILED and reports that outcome back to the server with an MD5 signature. It then either opens
 * PaySucceeActivity or stops the command session and leaves the screen. The report is sent before
 * navigation and its errors are swallowed, so a failed report never blocks the user flow.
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
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.MessageResult;
import com.dravavel.seller.yhj.pos.parser.CommandSession;
import com.dravavel.seller.yhj.util.CommonUtil;

class ResultResponseListener implements ResponseListener<MessageResult> {
	final SwipingCardActivity activity;


	ResultResponseListener(SwipingCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(MessageResult response) {
		DialogToast.dismissDialog();
		// Only a successful response with tranStatus "1" counts as SUCCESS. Everything else,
		// including an unsuccessful response, is FAILED.
		String tradeDesc = "FAILED";
		if (response.success) {
			if (response.tranStatus.equals("1")) {
				tradeDesc = "SUCCESS";
			} else {
				tradeDesc = "FAILED";
			}
		}

		try {
			if (activity.tsPacketBean != null && activity.tsCardPayInfoBean != null) {
				// The signature is the MD5 of signPrefix, orderId and signSuffix joined in that
				// order. The report is skipped entirely while either bean is still null, for
				// example before the sales slip has returned.
				String toSign = activity.tsCardPayInfoBean.signPrefix + activity.tsCardPayInfoBean.orderId + activity.tsCardPayInfoBean.signSuffix;
				String sign = CommonUtil.md5(toSign);
				// With a null listener, the report's own response is never looked at.
				ApiClient.getInstance().fetchWithParams(activity.tsCardPayInfoBean.orderId,
						activity.tsPacketBean.batchNumber, tradeDesc, sign, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("SUCCESS".equals(tradeDesc)) {
			DialogToast.showToast(activity, activity.getString(R.string.pos_pay_success));
			Intent intent = new Intent();
			intent.setClass(activity, PaySucceeActivity.class);
			intent.putExtra("orderId", activity.tsCardPayInfoBean.orderId);
			intent.putExtra("type", 1);
			BaseActivity.ExitToActivityBefore(MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			DialogToast.showToast(activity, activity.getString(R.string.pos_pay_fail));
			try {
				// Stopping the session is best effort, and a failure is only logged.
				CommandSession.getInstance().stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			BaseActivity.ExitToActivityBefore(PayGatheringActivity.class);
			activity.finish();
		}
	}
}
