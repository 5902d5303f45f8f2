/*
 * Load callback that PublishGoodsAdapter hands to BitmapLoader; it looks up the grid view tagged
 * with the loaded key and sets the bitmap as its background.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.util.BitmapLoader;

class PublishGoodsImageCallback implements BitmapLoader.Callback {
    final PublishGoodsAdapter adapter;

    PublishGoodsImageCallback(PublishGoodsAdapter publishGoodsAdapter) {
        adapter = publishGoodsAdapter;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String imageUrl) {
        try {
            ImageView image = (ImageView) adapter.gridView.findViewWithTag(imageUrl);
            // A null bitmap paints the view white; when no view in the grid has the tag, nothing
            // is drawn.
            if (bitmap == null || image == null) {
                if (image != null) {
                    image.setBackgroundResource(R.color.white);
                }
            } else {
                image.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
