/*
 * List adapter that renders each ordered GoodsItem as a row with a thumbnail, a status overlay,
 * its name, its price to two decimals after a yuan sign and its quantity through the
 * order_details_num format. setGoods swaps the list without notifying the view, and rows are
 * recycled, so getView sets every field again on each call.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.model.ImageSize;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderDetailsAdapter extends BaseAdapter {
    private ArrayList<GoodsItem> goods = new ArrayList();
    private Context context;

    public OrderDetailsAdapter(Context context) {
        this.context = context;
    }

    public void setGoods(ArrayList<GoodsItem> goods) {
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return this.goods.size();
    }

    @Override
    public Object getItem(int position) {
        return this.goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position comes from the list view and must be inside the list set by setGoods.
        GoodsItem good = (GoodsItem) this.goods.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.order_details_item, null);
        }
        // The ImageSize query is appended to the item URL, so u becomes u?w=200&h=200, and
        // ImageLoader fills the view asynchronously.
        ImageLoader.getInstance().displayImage(good.imageUrl + ImageSize.SIZE_200X200.getQuery(), (ImageView) convertView.findViewById(R.id.order_details_item_image));
        ImageView image_ = (ImageView) convertView.findViewById(R.id.order_details_item_image_);
        // The overlay shows only when status is exactly "0"; null or any other status hides it (8
        // is View.GONE, 0 is View.VISIBLE).
        if (good.status == null || !good.status.equals("0")) {
            image_.setVisibility(8);
        } else {
            image_.setVisibility(0);
        }
        ((TextView) convertView.findViewById(R.id.order_details_item_name)).setText(good.name);
        ((TextView) convertView.findViewById(R.id.order_details_item_money)).setText("￥" + CommonUtil.formatTwoDecimals(good.price));
        ((TextView) convertView.findViewById(R.id.order_details_item_num)).setText(String.format(this.context.getResources().getString(R.string.order_details_num), new Object[]{Integer.valueOf(good.quantity)}));
        return convertView;
    }
}
