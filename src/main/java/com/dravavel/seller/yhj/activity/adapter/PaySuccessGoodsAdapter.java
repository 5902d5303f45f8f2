/*
 * Shows a read-only list of goods rows with an image, name, formatted price and quantity. A single
 * flag given at construction controls the badge image on every row at once. Rows are recycled
 * without a holder, so each child view is looked up again on every bind.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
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

public class PaySuccessGoodsAdapter extends BaseAdapter {

	private ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();
	private LayoutInflater inflater;
	private Resources resources;
	/**
	 * Only the value "1" shows the badge. Null or any other value hides it on all rows.
	 */
	private String flag;
	public PaySuccessGoodsAdapter(Context context,String flag) {
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		this.flag=flag;
		
	}
	
	/**
	 * Keeps the caller's list itself. The caller must notify the adapter before the list redraws.
	 */
	public void setGoodsList(ArrayList<GoodsItem> goodsList) {
		this.goodsList = goodsList;
	}
	
	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsItem goods = goodsList.get(position);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.pay_succee_goods_item, null);
		ImageView img = (ImageView) convertView.findViewById(R.id.pay_succee_goods_item_image);
		// The 200x200 size query is appended straight to imageUrl.
		ImageLoader.getInstance().displayImage(goods.imageUrl + ImageSize.SIZE_200X200.getQuery(), img);
		
		ImageView img2 = (ImageView) convertView.findViewById(R.id.pay_succee_goods_item_image_);
		// Visibility is set on both branches, so a recycled row never keeps a stale badge.
		if(flag!=null&&flag.equals("1")){
			img2.setVisibility(View.VISIBLE);
		}else{
			img2.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.pay_succee_goods_item_name)).setText(goods.name);
		((TextView) convertView.findViewById(R.id.pay_succee_goods_item_money)).setText("￥" + CommonUtil.formatNumberString(goods.price));
		((TextView) convertView.findViewById(R.id.pay_succee_goods_item_num)).setHint(String.format(resources.getString(R.string.pay_succee_num), goods.quantity));
		return convertView;
	}

}
