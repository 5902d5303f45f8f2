/*
 * Listener called when a parcel changes. It recomputes that group's subtotal into the group's
 * money view, then recomputes the whole cart total into moneyInput and the sum of agency "1" items
 * into minPrice. The two steps are in separate try blocks, so a failure in the group step still
 * lets the totals update.
 */
package com.dravavel.seller.yhj.activity;

import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.util.ArrayList;

class QuickPaymentTotalUpdater implements QuickPaymentActivity.OnParcelActionListener{
	final QuickPaymentActivity activity;
	QuickPaymentTotalUpdater(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onParcelAction(String id) {
		// 更新该类型的总价...
		try{
			ArrayList<GoodsItem> list=activity.goodsGroups.get(id);
			double pracelmoney=0;
			for(int i=0;i<list.size();i++){
				// The subtotal is the sum of quantity times parsed price, e.g. 2 at "3.50" plus 1
				// at "4" gives 8.
				pracelmoney+=list.get(i).quantity*Double.parseDouble(list.get(i).price);
			}
			TextView view=activity.groupMoneyViews.get(id);
			view.setText(activity.getString(R.string.quick_payment_pracel_money, CommonUtil.formatTwoDecimals(pracelmoney)));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// 更新总价...
		double totalPrice=0,freeprice=0;
		try {
			for (GoodsItem item : activity.goodsList) {
				totalPrice += item.quantity * Double.parseDouble(item.price);
				// 只累计标记为"1"的商品
				if(item.agency.equals("1")){
					double itemMoney= item.quantity * Double.parseDouble(item.price);
					freeprice+=itemMoney;
				}
			}
			activity.minPrice=freeprice;
			activity.moneyInput.setText(CommonUtil.formatTwoDecimals(totalPrice));
			activity.moneyInput.setSelection(activity.moneyInput.getText().length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
