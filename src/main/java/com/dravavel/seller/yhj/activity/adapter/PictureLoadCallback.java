/*
 * Takes the bitmap that BitmapLoader reports for a label tag and draws it into the grid cell whose
 * layout still carries that tag.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.util.BitmapLoader;

class PictureLoadCallback implements BitmapLoader.Callback
{
	final PictureSelectAdapter adapter;

	PictureLoadCallback(PictureSelectAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag){
		try {
			LinearLayout l = (LinearLayout) this.adapter.gridView.findViewWithTag(tag);
			// A null result means no cell holds this label any more, for example after it was
			// recycled to another item. The bitmap is then dropped.
			if(l!=null){
				ImageView iv = (ImageView)l.findViewById(R.id.picture_select_grid_item_image);
				if (bitmap != null && iv != null){
					iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}else{
					iv.setBackgroundResource(R.color.white);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
