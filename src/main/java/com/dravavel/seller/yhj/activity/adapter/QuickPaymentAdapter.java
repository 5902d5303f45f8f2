/*
 * Lists goods for quick payment with a quantity stepper on each row. The stepper buttons are
 * enabled so that the count stays between 1 and the item's stock. The increase listener changes
 * the GoodsItem in the caller's list directly and reports through the listener with tagValue, so
 * the caller reads quantities back from the same list it passed in. Each row also carries tagValue
 * and its position as keyed tags.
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
import com.dravavel.seller.yhj.activity.QuickPaymentActivity;
import com.dravavel.seller.yhj.activity.model.ImageSize;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class QuickPaymentAdapter extends BaseAdapter {

	private ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();
	private LayoutInflater inflater;
	/**
	 * QuantityChangeListener calls this without a null check, so it must not be null.
	 */
	QuickPaymentActivity.OnParcelActionListener listener;
	/**
	 * Passed back on each increase and stored as every row's tag1.
	 */
	String tagValue;

	public QuickPaymentAdapter(Context context, QuickPaymentActivity.OnParcelActionListener listener, String tag) {
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.tagValue = tag;
	}

	/**
	 * Keeps the caller's list itself, which the quantity listeners then modify.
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
			convertView = inflater.inflate(R.layout.quick_payment_item, null);
		ImageView img = (ImageView) convertView.findViewById(R.id.quick_payment_item_image);
		// The 200x200 size query is appended straight to imageUrl.
		ImageLoader.getInstance().displayImage(goods.imageUrl + ImageSize.SIZE_200X200.getQuery(), img);
		
		//限时购标识
		ImageView img2 = (ImageView) convertView.findViewById(R.id.quick_payment_item_image_);
		// Only limitFlag "1" shows the badge. Both branches set visibility, so recycled rows stay
		// correct.
		if(goods.limitFlag!=null&&goods.limitFlag.equals("1")){
			img2.setVisibility(View.VISIBLE);
		}else{
			img2.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.quick_payment_item_name)).setText(goods.name);
		convertView.setTag(R.string.tag1, tagValue);
		// tag2 is the row position in this list.
		convertView.setTag(R.string.tag2, position);
		((TextView) convertView.findViewById(R.id.quick_payment_item_money)).setText("￥" + CommonUtil.formatNumberString(goods.price));
		TextView countEditView = (TextView) convertView.findViewById(R.id.quick_payment_item_count);
		countEditView.setText(goods.quantity + "");
		ImageView addButton = (ImageView) convertView.findViewById(R.id.quick_payment_item_count_increase);
		ImageView subButton = (ImageView) convertView.findViewById(R.id.quick_payment_item_count_reduce);
		// New listeners are made on every bind and capture this row's GoodsItem and views, so a
		// recycled row never acts on the previous item.
		addButton.setOnClickListener(new QuantityChangeListener(this, goods, countEditView, addButton,  subButton));
		subButton.setOnClickListener(new ReduceClickListener(this, goods, countEditView, addButton, subButton));
		
		// stock must be a numeric string, or parseInt throws.
		int maxInt = Integer.parseInt(goods.stock);
		// Increase is enabled below stock and decrease above 1, keeping the count within
		// 1..stock. Example: stock "3" and quantity 3 leave only decrease enabled.
		if (goods.quantity < maxInt) {
			addButton.setImageResource(R.drawable.increase_normal_icon_);
			addButton.setEnabled(true);
		} else {
			addButton.setImageResource(R.drawable.increase_icon_);
			addButton.setEnabled(false);
		}
		if (goods.quantity > 1) {
			subButton.setImageResource(R.drawable.reduce_normal_icon);
			subButton.setEnabled(true);
		} else {
			subButton.setImageResource(R.drawable.reduce_icon);
			subButton.setEnabled(false);
		}
		
		return convertView;
	}

}
