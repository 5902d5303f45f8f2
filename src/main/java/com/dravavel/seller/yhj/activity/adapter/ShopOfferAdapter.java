/*
 * List adapter for a shop's offered goods; each GoodsItem row shows a thumbnail, an agency
 * overlay, its name, its price to two decimals after a yuan sign, total sales and stock through
 * format strings, and its creation time. Rows are recycled, so getView sets every field again, and
 * positions serve as ids.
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

public class ShopOfferAdapter extends BaseAdapter {
    private ArrayList<GoodsItem> goods = new ArrayList();
    private Context context;

    public ShopOfferAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged, and the list must not
     * be null since getCount reads its size.
     */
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
        // Position comes from the list view and must fall inside the current list.
        GoodsItem good = (GoodsItem) this.goods.get(position);
        if (convertView == null) {
            // Only a missing row is inflated from shop_offer_fragment_item; recycled rows are
            // reused.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.shop_offer_fragment_item, null);
        }
        // Appends the 200x200 ImageSize query, e.g. u becomes u?w=200&h=200, before ImageLoader
        // fills the view asynchronously.
        ImageLoader.getInstance().displayImage(good.imageUrl + ImageSize.SIZE_200X200.getQuery(), (ImageView) convertView.findViewById(R.id.shop_offer_item_image));
        ImageView image_ = (ImageView) convertView.findViewById(R.id.shop_offer_item_image_);
        // The agency overlay shows only for agency "1"; null or other values hide it.
        if (good.agency == null || !good.agency.equals("1")) {
            image_.setVisibility(8);
        } else {
            image_.setVisibility(0);
        }
        ((TextView) convertView.findViewById(R.id.shop_offer_item_name)).setText(good.name);
        ((TextView) convertView.findViewById(R.id.shop_offer_item_price)).setText("￥" + CommonUtil.formatTwoDecimals(good.price));
        ((TextView) convertView.findViewById(R.id.shop_offer_item_all_sales_volume)).setText(String.format(this.context.getString(R.string.my_shop_all_sales_volume), new Object[]{good.salesVolume}));
        ((TextView) convertView.findViewById(R.id.shop_offer_item_stock)).setText(String.format(this.context.getString(R.string.my_shop_stock_s), new Object[]{good.stock}));
        ((TextView) convertView.findViewById(R.id.select_goods_item_time)).setText(good.createTime);
        return convertView;
    }
}
