/*
 * Click handler for the album option of the picture dialog. It opens PictureSelectActivity for a
 * result, passing the dialog's mode as "count" and the activity's maxPictures as "total", then
 * dismisses the dialog.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

class PublishDialogAlbumListener implements View.OnClickListener{//选择照片dialog，相册监听
	final PublishGoodsActivity.ChoosePictureDialog dialog;
	PublishDialogAlbumListener(PublishGoodsActivity.ChoosePictureDialog dialog){
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		//从图片选择器获取图片..
		Intent intent=new Intent();
		int count=dialog.mode;
		int total=dialog.activity.maxPictures;
		intent.putExtra("count", count);
		intent.putExtra("total", total);
		intent.setClass(dialog.activity, PictureSelectActivity.class);
		// Request code 0 sends the pick back to the publish activity's onActivityResult.
		dialog.activity.startActivityForResult(intent, 0);
		dialog.dismiss();
	}
}
