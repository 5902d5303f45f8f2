/*
 * Item-click handler for the grouped goods lists. The list's tag is the group id, which together
 * with the clicked position picks pendingGoods out of goodsGroups. If that item has a non-empty
 * goodsId, a dialog is shown and the detail is requested, and goodsListener handles the reply.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class QuickPaymentItemClickListener implements AdapterView.OnItemClickListener{
	final QuickPaymentActivity activity;
	QuickPaymentItemClickListener(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			// An unknown group or an out-of-range position throws, and the exception is only
			// printed, so the click does nothing.
			String pid=(String)parent.getTag();
			activity.pendingGoods=activity.goodsGroups.get(pid).get(position);
			if(activity.pendingGoods!=null){
				if(activity.pendingGoods.goodsId!=null&&!"".equals(activity.pendingGoods.goodsId)){
					// 获取商品详情...
					DialogToast.showDialog(activity,false, false,null);
					MallRequestManager.getInstance().getGoodsDetail(activity.pendingGoods.goodsId, activity.goodsListener);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
