/*
 * Bitmap-loader callback for the publish-success screen. A loaded bitmap becomes productImage's
 * background; a null bitmap falls back to the photo_bg drawable.
 */
package com.dravavel.seller.yhj.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.util.BitmapLoader;

class PublishSucceedBackgroundListener implements BitmapLoader.Callback{
	final PublishSucceeActivity activity;
	PublishSucceedBackgroundListener(PublishSucceeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if(bitmap!=null){
			activity.productImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}else{
			activity.productImage.setBackgroundResource(R.drawable.photo_bg);
		}
	}
	
}
