/*
 * Receives the POS parser's completion callbacks for the TSPOS route that SwipingCardActivity sets
 * up. sendData keeps the raw bytes on the activity. startSuccessActivity copies the parsed fields
 * and the current time into a CardTradeInfo and opens SalesSlipActivity with request code 1. When
 * that slip returns, SwipingCardActivity sends the stored bytes through PrinterClient.SendTask.
 */
package com.dravavel.seller.yhj.pos.activity;

import android.content.Context;
import android.content.Intent;

import com.dravavel.seller.yhj.api.model.order.bean.CardTradeInfo;
import com.dravavel.seller.yhj.pos.parser.PosCallback;
import com.dravavel.seller.yhj.pos.parser.PosResponseParser;

import java.text.SimpleDateFormat;
import java.util.Date;

class SuccessCallBack implements PosCallback{
	final SwipingCardActivity activity;

	SuccessCallBack(SwipingCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void startSuccessActivity(Context context, PosResponseParser response) {
		// A null parser result opens nothing and leaves the screen waiting.
		if (response != null) {
			Intent intent = new Intent();
			intent.setClass(context, SalesSlipActivity.class);
			CardTradeInfo tsPacketBean = new CardTradeInfo();
			tsPacketBean.amount = response.getTraceNumber();
			tsPacketBean.terminalNo = response.getSerialNumber();
			tsPacketBean.cardNo = response.getAccountNumber();
			tsPacketBean.batchNo = response.getField60Code();
			tsPacketBean.batchNumber = response.getBatchNumber();
			tsPacketBean.refNo = response.getTerminalId();
			// One timestamp is formatted three ways, to seconds, minutes and days, so all three
			// fields agree.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date currentDate = new Date(System.currentTimeMillis());
			tsPacketBean.tradeTime = dateFormat.format(currentDate);
			tsPacketBean.tradeMinute = minuteDateFormat.format(currentDate);
			tsPacketBean.tradeDate = dayDateFormat.format(currentDate);
			intent.putExtra("tsPacketBean", tsPacketBean);
			intent.putExtra("payType",activity.payType);
			intent.putExtra("tsCardPayInfoBean",activity.tsCardPayInfoBean);
			activity.startActivityForResult(intent, 1);
		}
	}


	@Override
	public int sendData(byte[] data, int length) {
		// Reports the whole buffer as consumed, and each call replaces the bytes stored earlier.
		activity.successData = data;
		return length;
	}
}
