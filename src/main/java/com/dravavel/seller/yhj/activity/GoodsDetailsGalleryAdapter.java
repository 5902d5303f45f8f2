/*
 * Supplies the goods pictures to a Gallery. The item count is the number of images in goodsInfo.
 * Each view is inflated fresh, sized square to imageHeight, and filled by ImageLoader from the
 * picture address plus its size query. getItem and getItemId just return the position, so getItem
 * yields an Integer, not an image.
 */
package com.dravavel.seller.yhj.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dravavel.seller.yhj.R;
import com.nostra13.universalimageloader.core.ImageLoader;

class GoodsDetailsGalleryAdapter extends BaseAdapter {
    final GoodsDetailsActivity activity;

    GoodsDetailsGalleryAdapter(GoodsDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public long getItemId(int arg0) {
        return (long) arg0;
    }

    @Override
    public Object getItem(int arg0) {
        return Integer.valueOf(arg0);
    }

    @Override
    public int getCount() {
        return activity.goodsInfo.images.size();
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        // Both w and h use imageHeight to request a square image. For example, 300 gives
        // "?w=300&h=300" appended to the picture address.
        String imageUrl = activity.goodsInfo.images.get(arg0).name + "?w=" + activity.imageHeight + "&h=" + activity.imageHeight;
        // convertView is not reused, so every call inflates a new view.
        View view = LayoutInflater.from(activity).inflate(R.layout.goods_details_viewpage_item, (ViewGroup)null);
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView)view.findViewById(R.id.goods_details_item_img));
        // Using imageHeight for both sides keeps each cell square, matching the requested image
        // size.
        view.setLayoutParams(new Gallery.LayoutParams(activity.imageHeight, activity.imageHeight));
        return view;
    }
}
