/*
 * Long-press handler that picks pendingGoods the same way the click handler does and shows a
 * delete prompt built from the activity's addGoodsClick and emptyClick listeners. Returning true
 * consumes the press even when the lookup fails, so no item click follows.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;

class QuickPaymentItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final QuickPaymentActivity activity;
	QuickPaymentItemLongClickListener(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try{
			String pid=(String)parent.getTag();
			activity.pendingGoods=activity.goodsGroups.get(pid).get(position);
			if(activity.pendingGoods!=null){
				// 弹出提示框
				if(activity.promptDialog==null){
					activity.promptDialog=new DoubleButtonDialog(activity, activity.getString(R.string.quick_payment_delete_prompt),
							activity.addGoodsClick, activity.emptyClick);
				}
				if(!activity.promptDialog.isShowing()){
					activity.promptDialog.show();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
}
