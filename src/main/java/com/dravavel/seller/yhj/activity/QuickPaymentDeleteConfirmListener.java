/*
 * Confirm button of the delete prompt: it dismisses promptDialog, removes pendingGoods from
 * goodsList, then calls refreshParcels; any exception is only printed.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class QuickPaymentDeleteConfirmListener implements View.OnClickListener{
	final QuickPaymentActivity activity;
	QuickPaymentDeleteConfirmListener(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		try{
			activity.promptDialog.dismiss();
			// The long-click listener sets pendingGoods before it shows this prompt.
			activity.goodsList.remove(activity.pendingGoods);
			activity.refreshParcels();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
