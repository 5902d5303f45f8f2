/*
 * Handles the increase button on a quick-payment row. It raises the GoodsItem's quantity in place
 * and shows it, then sets both stepper buttons for the new value and reports to the adapter's
 * listener with the adapter's tag.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

class QuantityChangeListener implements View.OnClickListener {
	final QuickPaymentAdapter adapter;
	final GoodsItem goods;
	final TextView countView;
	final ImageView increaseView;
	final ImageView reduceView;
	/**
	 * adView is stored as the increase button and bdView as the decrease button.
	 */
	QuantityChangeListener(QuickPaymentAdapter adapter, GoodsItem goods,
			TextView countView, ImageView adView, ImageView bdView) {
		this.adapter = adapter;
		this.goods = goods;
		this.countView = countView;
		this.increaseView = adView;
		this.reduceView = bdView;
		
	}

	public void onClick(View view) {
		GoodsItem item = this.goods;
		// No upper check here; disabling the button at stock is what stops further increases.
		item.quantity = (1 + item.quantity);
		this.countView.setText(this.goods.quantity + "");
		// Example: stock "5" and quantity 4 -> 5 disables increase and enables decrease.
		boolean flag = this.goods.quantity >= Integer.parseInt(this.goods.stock);
		if (flag){
			this.increaseView.setImageResource(R.drawable.increase_icon_);
			this.increaseView.setEnabled(false);	
		}else{
			this.increaseView.setImageResource(R.drawable.increase_normal_icon_);
			this.increaseView.setEnabled(true);	
		}
		// An increase from 1 gives 2, so decrease becomes enabled after any increase.
		if (this.goods.quantity > 1){
			this.reduceView.setImageResource(R.drawable.reduce_normal_icon);
			this.reduceView.setEnabled(true);	
		}else{
			this.reduceView.setImageResource(R.drawable.reduce_icon);
			this.reduceView.setEnabled(false);	
		}
		
		// Called without a null check, so the adapter must be built with a non-null listener.
		this.adapter.listener.onParcelAction(this.adapter.tagValue);
	}
}
