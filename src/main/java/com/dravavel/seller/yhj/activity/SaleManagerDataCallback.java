/*
 * Callback for the store statistics. On a successful result with data, it passes the order and
 * money label/value series to the two chart methods and fills the today and yesterday views,
 * formatting the money figures to two decimals. Any exception is printed, and the update stops at
 * that step.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.StoreResult;
import com.dravavel.seller.yhj.util.CommonUtil;

class SaleManagerDataCallback implements ShopManager.ShopStatListener{//获取当前店铺统计信息
	final SaleManagerActivity activity;
	SaleManagerDataCallback(SaleManagerActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onResult(StoreResult storeResult) {
		try{
			if (storeResult.success) {
				if (storeResult.data != null) {
					// 更新图表数据
					activity.showOrderChart(storeResult.data.orderLabels, storeResult.data.orderValues);
					activity.showMoneyChart(storeResult.data.moneyLabels, storeResult.data.moneyValues);
					// 更新今日/昨日数据
					activity.orderTodayText.setText(storeResult.data.todayOrders);
					activity.orderYesterdayText.setText(storeResult.data.yesterdayOrders);
					activity.moneyTodayText.setText(CommonUtil.formatTwoDecimals(storeResult.data.todayMoney));
					activity.moneyYesterdayText.setText(CommonUtil.formatTwoDecimals(storeResult.data.yesterdayMoney));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
