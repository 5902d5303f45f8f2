/*
 * Click handler that follows the album option's flow but adds a "type" extra of "storage"
 * alongside "count" and "total". It starts PictureSelectActivity for a result with request code 0,
 * then closes the dialog.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

class PublishDialogStorageListener implements View.OnClickListener{
	final PublishGoodsActivity.ChoosePictureDialog dialog;
	PublishDialogStorageListener(PublishGoodsActivity.ChoosePictureDialog dialog){
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		intent.putExtra("type", "storage");
		int count=dialog.mode;
		int total=dialog.activity.maxPictures;
		intent.putExtra("count", count);
		intent.putExtra("total", total);
		intent.setClass(dialog.activity, PictureSelectActivity.class);
		dialog.activity.startActivityForResult(intent, 0);
		dialog.dismiss();
	}
	
}
