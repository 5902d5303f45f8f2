/*
 * Click handler for the camera option of the picture dialog: it asks the publish activity to take
 * a photo, then dismisses the dialog.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class PublishDialogConfirmListener implements View.OnClickListener{//选择照片dialog，拍照监听
	final PublishGoodsActivity.ChoosePictureDialog dialog;
	PublishDialogConfirmListener(PublishGoodsActivity.ChoosePictureDialog dialog){
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.activity.takePhoto();
		dialog.dismiss();
	}
	
}
