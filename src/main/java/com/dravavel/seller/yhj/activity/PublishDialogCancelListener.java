/*
 * Click handler for the cancel option of the picture dialog; it only dismisses the dialog and
 * opens no picture source.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class PublishDialogCancelListener implements View.OnClickListener{
	final PublishGoodsActivity.ChoosePictureDialog dialog;
	PublishDialogCancelListener(PublishGoodsActivity.ChoosePictureDialog dialog){
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
