/*
 * Binds orders to list rows, choosing each row's status label and action buttons from its status
 * string, and can let the user select rows for combined payment. Clicks go to small listener
 * classes that hold this adapter and read its package-visible listener, selectedItems and
 * selectedTotal fields, so getView and those listeners share the selection state. Selection maps
 * an order's requestId to its orderId, so only one order per requestId can be selected at a time.
 * Row data reaches the listeners through view tags set here, so the tag keys and value types must
 * match what each listener reads.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.model.ImageSize;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem2;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class OrderManagerAdapter extends BaseAdapter {

	/**
	 * Row action callbacks. Each one receives the clicked view and reads the row position or order
	 * fields from the tags that getView put on it.
	 */
	public static interface OrderActionListener {
		public void onGoodsClick(View v);
		public void onCancelOrder(View v);
		public void onDeleteOrder(View v);
		public void onConfirmReceipt(View v);
		public void onPay(View v);
		public void onSelectChanged(View v);
		public void onConfirmSend(View v);
	}
	
	/**
	 * Stored as the select layout's tag4 so the toggle listener can redraw the checkbox image
	 * without searching the row.
	 */
	public static class CheckHolder {
		public ImageView checkView;
	}
	
	Context context;
	/**
	 * May be null. The forwarding listeners check it first, while the select toggle calls it
	 * directly inside a try that catches the failure.
	 */
	OrderActionListener listener;
	private ArrayList<OrderItem2> orders = new ArrayList<OrderItem2>();
	/**
	 * These status strings are compared with order.status in getView. A status that matches none
	 * of them leaves the label and buttons as the recycled view had them.
	 */
	private final String statusNotPaid = "NOT_PAID";
	private final String statusNotSend = "NOT_SEND";
	private final String statusSuccess = "SUCCESS";
	private final String statusSend = "SEND";
	private final String statusCancel = "CANCEL";
	/**
	 * Keyed by requestId, with the selected orderId as the value. getSelectedValues returns those
	 * orderIds.
	 */
	Map<String, String> selectedItems = new HashMap<String, String>();
	private View.OnClickListener selectToggleListener = new SelectToggleListener(this);
	/**
	 * Running sum of the selected orders' payAmount. The listeners add and subtract it; it is not
	 * recomputed from selectedItems, so setSelectedItems callers must also set a matching total.
	 */
	double selectedTotal;
	/**
	 * Set only by the three-argument constructor. When it is false, getView gives the select
	 * layout no tags, no visibility change and no listener.
	 */
	private boolean selectable;
	
	public OrderManagerAdapter(Context context, OrderActionListener listener) {
		this.context = context;
		this.listener = listener;
	}
	public OrderManagerAdapter(Context context, OrderActionListener listener, boolean selectable) {
		this.context = context;
		this.listener = listener;
		this.selectable = selectable;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, and does not notify the view. The caller must
	 * call notifyDataSetChanged afterwards.
	 */
	public void setOrders(ArrayList<OrderItem2> orders) {
		this.orders = orders;
	}
	public double getSelectedTotal() {
		return selectedTotal;
	}
	/**
	 * Returns the live map, so a caller's edits change which checkboxes getView draws as checked.
	 */
	public Map<String, String> getSelectedItems() {
		return selectedItems;
	}
	/**
	 * Swaps the map used by getView and every selection listener. Rows already drawn only reflect
	 * the change on their next bind.
	 */
	public void setSelectedItems(Map<String, String> selected) {
		selectedItems = selected;
	}
	public void setSelectedTotal(double total) {
		selectedTotal = total;
	}
	
	/**
	 * Collects the selected orderIds, one per requestId, in the map's iteration order, which is
	 * unspecified for the default HashMap.
	 */
	public ArrayList<String> getSelectedValues() {
		ArrayList<String> values = new ArrayList<String>();
		for(String key: selectedItems.keySet())
			values.add(selectedItems.get(key));
		return values;
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderItem2 order = orders.get(position);
		// Rows are recycled, so any view that a branch below leaves untouched keeps whatever the
		// previous order set on it.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.order_manager_item, null);
		
		LinearLayout linSel = (LinearLayout) convertView.findViewById(R.id.order_manager_item_select_layout);
		ImageView ivSel = (ImageView) convertView.findViewById(R.id.order_manager_item_select_image);
		// The try around parsing in the toggle listener depends on these tags. Without selectable,
		// the layout keeps any tags and listener from an earlier bind.
		if (selectable) {
			// Order data travels in keyed tags. tag3 must hold payAmount as a String, because the
			// toggle listener casts and parses it.
			linSel.setTag(R.string.tag1, order.orderId);
			// tag2 is the selection key, so orders that share a requestId compete for a single
			// slot.
			linSel.setTag(R.string.tag2, order.requestId);
			linSel.setTag(R.string.tag3, order.payAmount);
			CheckHolder holder = new CheckHolder();
			holder.checkView = ivSel;
			linSel.setTag(R.string.tag4, holder);
			ivSel.setVisibility(View.VISIBLE);
			
			// The checkbox is drawn checked only when this exact order is the one stored under its
			// requestId. A sibling order with the same requestId shows unchecked.
			if (selectedItems.containsKey(order.requestId) && selectedItems.get(order.requestId).equals(order.orderId))
				ivSel.setBackgroundResource(R.drawable.check_select);
			else
				ivSel.setBackgroundResource(R.drawable.check);
			
			// A single listener instance serves every row and takes all the order data from the
			// clicked view's tags.
			linSel.setOnClickListener(selectToggleListener);
		}
		
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.order_manager_item_goods_layout);
		// The plain tag is the row position, and GoodsClickListener passes this view on to
		// onGoodsClick.
		linearLayout.setTag(position);
		linearLayout.setOnClickListener(new GoodsClickListener(this));
		
		((TextView) convertView.findViewById(R.id.order_manager_item_id)).setText(order.requestId);
		TextView productType = (TextView) convertView.findViewById(R.id.order_manager_item_type);


		ImageView productImage = (ImageView) convertView.findViewById(R.id.order_manager_item_image);
		ImageLoader.getInstance().displayImage(order.pictureAddress + ImageSize.SIZE_200X200.getQuery(), productImage);
		
		//礼包标识
		ImageView giftImage = (ImageView) convertView.findViewById(R.id.order_manager_item_image_);
		// agency "1" shows the gift badge; null or any other value hides it.
		if(order.agency!=null&&order.agency.equals("1")){
			giftImage.setVisibility(View.VISIBLE);
		}else{
			giftImage.setVisibility(View.GONE);
		}

		TextView consignee = (TextView) convertView.findViewById(R.id.order_manager_item_consignee);
		String consigneeStr = order.receiverName;
		// Null and empty both set empty text, so a recycled row never shows the previous
		// consignee.
		if (consigneeStr == null || "".equals(consigneeStr))
			consignee.setText("");
		else
			consignee.setText(consigneeStr);
		((TextView) convertView.findViewById(R.id.order_manager_item_time)).setText(order.createDateTime);
		((TextView) convertView.findViewById(R.id.order_manager_item_num)).setText(context.getResources().getString(R.string.order_manager_num, order.goodsCount));
		((TextView) convertView.findViewById(R.id.order_manager_item_all_money)).setText("￥" + CommonUtil.formatNumberString(order.payAmount));
		LinearLayout buttonLayout = (LinearLayout) convertView.findViewById(R.id.order_manager_item_btn_layout);
		// btn1 and btn2 are shared by every status branch. Each branch sets visibility, text, tag
		// and listener only for the buttons it uses.
		TextView btn1 = (TextView) convertView.findViewById(R.id.order_manager_item_btn1);
		TextView btn2 = (TextView) convertView.findViewById(R.id.order_manager_item_btn2);
		// status must not be null, because equals is called on it.
		if (order.status.equals(statusNotSend)) {
			convertView.findViewById(R.id.order_manager_item_bottom_line).setVisibility(View.VISIBLE);
			productType.setText(context.getResources().getString(R.string.order_manager_not_send));//待发货
			
			buttonLayout.setVisibility(View.VISIBLE);
			
			// NOT_SEND always offers confirm-send on btn2, and offers receipt on btn1 only when
			// posPayment is set.
			if (order.posPayment) {
				btn1.setVisibility(View.VISIBLE);
				btn1.setText(context.getResources().getString(R.string.order_manager_confirm_receipt));//确认收货
				btn1.setTag(position);
				btn1.setOnClickListener(new NotSendReceiptListener(this));
			} else btn1.setVisibility(View.GONE);
			
			btn2.setVisibility(View.VISIBLE);
			btn2.setText(context.getResources().getString(R.string.order_manager_confirm_send_goods));//确认发货
			// Background and text color are reset here because a SUCCESS row styles btn2 gray, and
			// this view may have been recycled from one.
			btn2.setBackgroundResource(R.drawable.red_border_btn_bg);
			btn2.setTextColor(context.getResources().getColor(R.color.red));
			btn2.setTag(position);
			btn2.setOnClickListener(new ConfirmSendListener(this));
		}
		else if (order.status.equals(statusCancel)) {//已取消
			productType.setText(context.getResources().getString(R.string.order_manager_cancel));
			convertView.findViewById(R.id.order_manager_item_bottom_line).setVisibility(View.VISIBLE);
			
			buttonLayout.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);
			
			btn1.setVisibility(View.VISIBLE);
			btn1.setText(context.getResources().getString(R.string.order_manager_confirm_delete));//确认删除
			btn1.setTag(position);
			btn1.setOnClickListener(new DeleteCancelListener(this));
		}
		else if (order.status.equals(statusNotPaid)) {
			convertView.findViewById(R.id.order_manager_item_bottom_line).setVisibility(View.VISIBLE);
			productType.setText(context.getResources().getString(R.string.order_manager_not_payment));//待付款
			
			buttonLayout.setVisibility(View.VISIBLE);
			
			btn1.setVisibility(View.VISIBLE);
			btn1.setText(context.getResources().getString(R.string.order_manager_cancel_order));//取消订单
			// Keyed tags are used here because CancelOrderListener reads the requestId from tag3
			// and the amount, as a String, from tag4.
			btn1.setTag(R.string.tag1, position);
			btn1.setTag(R.string.tag2, order.orderId);
			btn1.setTag(R.string.tag3, order.requestId);
			btn1.setTag(R.string.tag4, order.payAmount);
			btn1.setOnClickListener(new CancelOrderListener(this));
			
			btn2.setVisibility(View.VISIBLE);
			btn2.setText(context.getResources().getString(R.string.order_manager_pay));//付款
			btn2.setBackgroundResource(R.drawable.red_border_btn_bg);
			btn2.setTextColor(context.getResources().getColor(R.color.red));
			btn2.setTag(position);
			btn2.setOnClickListener(new PayOrderListener(this));
		}
		else if (order.status.equals(statusSuccess)) {
			productType.setText(context.getResources().getString(R.string.order_manager_completed));
			convertView.findViewById(R.id.order_manager_item_bottom_line).setVisibility(View.VISIBLE);
			
			buttonLayout.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn2.setText(context.getResources().getString(R.string.order_manager_confirm_delete));//确认删除
			btn2.setBackgroundResource(R.drawable.white_btn_border_gray_angle_bg);
			btn2.setTextColor(context.getResources().getColor(R.color.default_text));
			btn2.setTag(position);
			btn2.setOnClickListener(new DeleteSuccessListener(this));
			
			if (order.posPayment) {
				btn1.setVisibility(View.VISIBLE);
				btn1.setText(context.getResources().getString(R.string.order_manager_confirm_receipt));//确认收货
				btn1.setTag(position);
				btn1.setOnClickListener(new SuccessReceiptListener(this));
			} else btn1.setVisibility(View.GONE);
			
		} else if (order.status.equals(statusSend)) {
			productType.setText(context.getResources().getString(R.string.order_manager_send));
			// Without posPayment the whole button row is hidden, so btn1 and btn2 keep whatever
			// state they had before.
			if(order.posPayment){
				buttonLayout.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.GONE);
				
				btn1.setVisibility(View.VISIBLE);
				btn1.setText(context.getResources().getString(R.string.order_manager_confirm_receipt));//确认收货
				btn1.setTag(position);
				btn1.setOnClickListener(new SendReceiptListener(this));
			}else{
				buttonLayout.setVisibility(View.GONE);
			}
			// Only SEND hides the bottom line. Every other handled status shows it.
			convertView.findViewById(R.id.order_manager_item_bottom_line).setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
