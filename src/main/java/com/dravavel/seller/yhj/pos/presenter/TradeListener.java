/*
 * Callbacks that PosManager and PosHandler raise during a trade. The statusType of onTradeCallBack
 * is 0 for trade results, 1 for device info and 2 for merchant and terminal numbers.
 */
package com.dravavel.seller.yhj.pos.presenter;

import java.util.Map;

public interface TradeListener {

	public void onStartGetDeviceInfo();
	public void onTradeCallBack(boolean succeed,Map<String,Object> data,int tradeType,int statusType);
	public void onStartSwipCard(Map<String,Object> return_wild_msg,int tradeType);
	public void onShowErrorMessage(String msg);
	public void onStartGetMTSNoInfo();
	public void onCompleteSwipCard();
	public void onStartLogin();
	public void onCompleteLogin();
}
