/*
 * Shows one order's details from the OrderItem passed in the launching intent, together with
 * display flags read from the same intent. onCreate reads the extras, and initViews binds the
 * views and listeners. fillData then writes the status, time, amounts, goods list, address,
 * express number, payment type and agency text. The status button either opens the send-goods
 * screen or submits an unpaid order for payment, and the edit button opens the address editor. An
 * edited address comes back through onActivityResult, replaces the order's address and reruns
 * fillData; when back is pressed, whether the receiver changed is returned to the caller as
 * isChange.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.OrderDetailsAdapter;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.MallAddress;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem;
import com.dravavel.seller.yhj.api.model.order.bean.PayOrderList;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.util.ArrayList;

/**
 * 订单详情的页面展示
 */
public class OrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/** 过来要显示的订单信息 */
	OrderItem orderDetails;
	String wechatUrl;
	private TextView statusText, timeText, numberText, moneyText, payTypeText, agencyTypeText;
	private Button statusBtn;
	
	private TextView expressText, recipientsText;
	private Button editBtn;
	private TextView phoneText, addressText;
	
	private TextView itemNumText, allMoneyText; //货品数量和总金额
	
	
	private ListView itemListView; //货品列表
	
	private OrderDetailsAdapter itemAdapter; //货品列表适配器
	/**
	 * 1 adds a print button to the title bar. Any other value, including the default 0, leaves the
	 * button out.
	 */
	private int printTicket;
	String paymentDateTime;
	
	int hasTicket;
	
	/** 订单内容根据订单状态显示按钮 */
	private boolean showButtons = true; // 有的情况下不显示按钮

	PayOrderList mallAddress;

	/**
	 * Set when an edited address changes the receiver name, or when there was no name before. It
	 * is returned to the caller as isChange when back is pressed.
	 */
	boolean addressChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_layout);
		// The order arrives serialized under detailsBean. fillData does nothing when it is absent.
		orderDetails = (OrderItem) getIntent().getSerializableExtra("detailsBean");
		printTicket = getIntent().getIntExtra("printTicket", 0);
		paymentDateTime = getIntent().getStringExtra("paymentDateTime");
		wechatUrl = getIntent().getStringExtra("wechatUrl");
		hasTicket = getIntent().getIntExtra("hasTicket", 0);
		showButtons = getIntent().getBooleanExtra("isShow", true);
		initViews();
		fillData();
	}
	
	boolean resumed = false;
	@Override
	protected void onResume() {
		super.onResume();
		resumed = false;
	}
	
	
	private void initViews(){
		initTitleBar();
		statusText=(TextView)findViewById(R.id.order_details_status_text);
		statusBtn=(Button)findViewById(R.id.order_details_status_btn);
		// isShow defaults to true. fillData only ever hides statusBtn and never shows it, so a
		// false value keeps the button hidden whatever the order status.
		if(showButtons){
			statusBtn.setVisibility(View.VISIBLE);
		}else{
			statusBtn.setVisibility(View.GONE);
		}
		statusBtn.setOnClickListener(this);
		
		timeText=(TextView)findViewById(R.id.order_details_time_text);
		numberText=(TextView)findViewById(R.id.order_details_number_text);
		moneyText=(TextView)findViewById(R.id.order_details_money_text);
		payTypeText=(TextView)findViewById(R.id.order_details_pay_type);
		agencyTypeText=(TextView)findViewById(R.id.order_details_agency_type);
		
		expressText=(TextView)findViewById(R.id.order_details_express_text);
		recipientsText=(TextView)findViewById(R.id.order_details_recipients_text);
		editBtn=(Button)findViewById(R.id.order_details_edit_btn);
		editBtn.setOnClickListener(this);
		phoneText=(TextView)findViewById(R.id.order_details_phone_text);
		addressText=(TextView)findViewById(R.id.order_details_address_text);
		
		itemNumText=(TextView)findViewById(R.id.order_details_num);
		allMoneyText=(TextView)findViewById(R.id.order_details_all_money);
		itemListView=(ListView)findViewById(R.id.order_details_listview);
	}
	
private void initTitleBar() {
	((TextView)findViewById(R.id.title_text)).setText(R.string.order_details);
	((LinearLayout)findViewById(R.id.title_left_btn)).setOnClickListener(new OrderDetailsFinishClickListener(this));
	// The print button in the title bar appears only when the caller passed printTicket 1.
	if(printTicket == 1){
		LinearLayout rightTextLayout = (LinearLayout)findViewById(R.id.title_right_text_layout);
		rightTextLayout.setVisibility(View.VISIBLE);
	    rightTextLayout.setOnClickListener(new OrderDetailsPayClickListener(this));
		((TextView)findViewById(R.id.title_right_text_layout_text)).setText(R.string.print);
	}
	}
	private void fillData(){
		// The whole fill is skipped when no order was passed in. fillData also runs again after an
		// address edit, overwriting the views it set before.
		if(orderDetails!=null){
			// Running total for the bottom line. It starts from the order's payAmount and is
			// written with two decimals at the end, replacing the raw amount set a few lines
			// below.
			double allMoney=0;
			if(orderDetails.mallOrder!=null){
				// Each known status sets the label and decides whether the mall info block, the
				// status button and the address edit button show. Only NOT_SEND allows editing the
				// address, and only NOT_SEND and NOT_PAID keep the status button. An unknown
				// status leaves these views as they were.
				if (orderDetails.mallOrder.status.equals("NOT_SEND")) {
					findViewById(R.id.order_details_mall_info_layout).setVisibility(View.VISIBLE);
					statusText.setText(
							getResources().getString(R.string.order_manager_not_send));
					statusBtn.setText(
							getResources().getString(
									R.string.order_manager_confirm_send_goods));
					editBtn.setVisibility(View.VISIBLE); //未发货可以修改地址
				} else if (orderDetails.mallOrder.status.equals("NOT_PAID")) {
					findViewById(R.id.order_details_mall_info_layout).setVisibility(View.GONE);
					statusText.setText(
							getResources().getString(R.string.order_manager_not_payment));
					statusBtn.setText(
							getResources().getString(R.string.order_manager_pay));
					editBtn.setVisibility(View.GONE);
				} else if (orderDetails.mallOrder.status.equals("SUCCESS")) {
					findViewById(R.id.order_details_mall_info_layout).setVisibility(View.VISIBLE);
					statusText.setText(
							getResources().getString(R.string.order_manager_completed));
					statusBtn.setVisibility(View.GONE);
					editBtn.setVisibility(View.GONE);
				} else if (orderDetails.mallOrder.status.equals("CANCEL")) {
					findViewById(R.id.order_details_mall_info_layout).setVisibility(View.GONE);
					statusText.setText(
							getResources().getString(R.string.order_manager_cancel));
					statusBtn.setVisibility(View.GONE);
					editBtn.setVisibility(View.GONE);
				} else if (orderDetails.mallOrder.status.equals("SEND")) {
					findViewById(R.id.order_details_mall_info_layout).setVisibility(View.VISIBLE);
					statusText.setText(
							getResources().getString(R.string.order_manager_send));
					statusBtn.setVisibility(View.GONE);
					editBtn.setVisibility(View.GONE);
				}
				
				timeText.setText(getString(R.string.order_details_time, orderDetails.mallOrder.createDateTime));
				numberText.setText(getString(R.string.order_details_no, orderDetails.mallOrder.requestId));
				moneyText.setText("\uffe5" + CommonUtil.formatNumberString(orderDetails.mallOrder.payAmount));
				
				allMoney+=Double.parseDouble(orderDetails.mallOrder.payAmount);
				
				allMoneyText.setText("\uffe5"+orderDetails.mallOrder.payAmount);
				
				if(orderDetails.mallOrder.goodsList!=null){
					ArrayList<GoodsItem> items=orderDetails.mallOrder.goodsList;
					int allNum=0;
					// Total piece count over all goods; for example, quantities 2 and 3 give 5.
					for(int i=0;i<items.size();i++){
						allNum+=items.get(i).quantity;
					}
					itemNumText.setText(getString(R.string.order_manager_num,allNum));
					itemAdapter=new OrderDetailsAdapter(this);
					itemAdapter.setGoods(orderDetails.mallOrder.goodsList);
					itemListView.setAdapter(itemAdapter);
					//1 fix value
					itemListView.getLayoutParams().height=(CommonUtil.dpToPx(this, 90f)+1)*orderDetails.mallOrder.goodsList.size();
				}
			}
			if(orderDetails.mallAddress!=null){
				// An empty or missing receiver name or phone falls back to the consignee_null text
				// instead of hiding the line.
				if(orderDetails.mallAddress.receiverName!=null && !"".equals(orderDetails.mallAddress.receiverName)) {
					recipientsText.setText(String.format(
							getString(R.string.order_details_recipients), orderDetails.mallAddress.receiverName));
				}else {
					recipientsText.setText(String.format(
							getString(R.string.order_details_recipients), getString(R.string.order_manager_consignee_null)));
				}
				if(orderDetails.mallAddress.receiverTel!=null && !"".equals(orderDetails.mallAddress.receiverTel)) {
					phoneText.setText(String.format(
							getString(R.string.order_details_phone), orderDetails.mallAddress.receiverTel));
				}else {
					phoneText.setText(String.format(
							getString(R.string.order_details_phone), getString(R.string.order_manager_consignee_null)));
				}
				// The address line shows only when the street detail is present. Parts are joined
				// without separators, and the city is skipped when it equals what has been built
				// so far. For example, province Beijing, city Beijing, region Chaoyang and detail
				// 1 Main St give BeijingChaoyang1 Main St.
				if(orderDetails.mallAddress.detail!=null && !"".equals(orderDetails.mallAddress.detail)){
					String address="";
					if(orderDetails.mallAddress.province!=null){
						address+=orderDetails.mallAddress.province;
					}
					if(orderDetails.mallAddress.city!=null && !address.equals(orderDetails.mallAddress.city)){
						address+=orderDetails.mallAddress.city;
					}
					if(orderDetails.mallAddress.region!=null){
						address+=orderDetails.mallAddress.region;
					}
					address+=orderDetails.mallAddress.detail;
					addressText.setText(
							String.format(
									getString(R.string.order_details_address),address
									));
					addressText.setVisibility(View.VISIBLE);
				}else{
					addressText.setVisibility(View.GONE);
				}
			}
			
			if(orderDetails.expressBean!=null){
				if(orderDetails.expressBean.expressCompany != orderDetails.expressBean.expressCompany && !"".equals(orderDetails.expressBean.expressCompany)){
					allMoney+=Double.parseDouble(orderDetails.expressBean.expressCompany);
				}
				// The tracking number line shows only for a non-empty expressCode. Without an
				// expressBean, the line is left as the layout has it.
				if(orderDetails.expressBean.expressCode!=null && !"".equals(orderDetails.expressBean.expressCode)){
					expressText.setVisibility(View.VISIBLE);
					expressText.setText(getString(R.string.order_details_express_no, orderDetails.expressBean.expressCode));
				}else{
					expressText.setVisibility(View.GONE);
				}
			}
			
			if(orderDetails.paymentType!=null){
				// The payment label is followed by the method's name. An unlisted payment code
				// leaves only the label.
				String payText=getString(R.string.order_details_pay_type);
				if(orderDetails.paymentType.equals("EXPRESS")){
					payText+=getString(R.string.pay_type_express);
				}else if(orderDetails.paymentType.equals("POS")){
					payText+=getString(R.string.pay_type_ls_pos);
				}else if(orderDetails.paymentType.equals("ALIPAY")){
					payText+=getString(R.string.pay_type_alipay);
				}else if(orderDetails.paymentType.equals("WEIXIN")){
					payText+=getString(R.string.pay_type_wx);
				}else if(orderDetails.paymentType.equals("TSPOS")){
					payText+=getString(R.string.pay_type_ts_pos);
				}else if(orderDetails.paymentType.equals("XGDPOS")){
					payText+=getString(R.string.pay_type_ts_pos);
				}
				payTypeText.setText(payText);
				payTypeText.setVisibility(View.VISIBLE);
			}else{
				payTypeText.setVisibility(View.GONE);
			}
			
			// The agency line needs both agency and supplierName to be non-empty. Agency 0 picks
			// the first wording, and any other value picks the second.
			if(orderDetails.agency != null && !"".equals(orderDetails.agency) && orderDetails.supplierName != null && !"".equals(orderDetails.supplierName)){
				if("0".equals(orderDetails.agency)){
					agencyTypeText.setText(getString(R.string.order_details_agency_type1, orderDetails.supplierName));
				}else{
					agencyTypeText.setText(getString(R.string.order_details_agency_type2, orderDetails.supplierName));
				}
				agencyTypeText.setVisibility(View.VISIBLE);
			}else{
				agencyTypeText.setVisibility(View.GONE);
			}
			
			allMoneyText.setText("\uffe5"+CommonUtil.formatTwoDecimals(allMoney));
		}
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			switch (v.getId()) {
			// 订单状态按钮
			case R.id.order_details_status_btn:
				// NOT_SEND opens the send-goods screen with request code 2. NOT_PAID shows a
				// dialog and submits this single order id through ApiClient, with payCallback
				// handling the answer. Other statuses do nothing.
				if (orderDetails.mallOrder.status.equals("NOT_SEND")) {// 待发货
					intent.setClass(this, OrderSendGoodsActivity.class);
					intent.putExtra("orderId", orderDetails.orderId);
					startActivityForResult(intent, 2);
					// 待付款
				} else if (orderDetails.mallOrder.status.equals("NOT_PAID")) {
					// 显示提示
					DialogToast.showDialog(this, false, false, null);
					ArrayList<String> oderIds = new ArrayList<String>();
					oderIds.add(orderDetails.orderId);
					ApiClient.getInstance().submitList(oderIds, payCallback);
				}
				break;
				// 修改地址
			case R.id.order_details_edit_btn:
				intent.setClass(this, MallAddressActivity.class);
				// The current address is passed along only when there is one, but sourceTag is set
				// in both cases. Request code 1 routes the edited address back to
				// onActivityResult.
				if (orderDetails.mallAddress != null) {
					intent.putExtra("mallAddressBean", orderDetails.mallAddress)
							.putExtra("sourceTag",OrderDetailsActivity.class.getName());
				}
				// 判断是否从当前类返回得到 数据
				intent.putExtra("isActivityForResult", true);
				intent.putExtra("sourceTag", OrderDetailsActivity.class.getName());
				startActivityForResult(intent, 1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is acted on, and only with RESULT_OK and non-null data.
		if (resultCode == RESULT_OK) {
			if(data != null){
				switch (requestCode) {
				case 1:
					try {
						MallAddress oeder = (MallAddress) data
								.getSerializableExtra("addressBean");
						if (oeder != null) {
							// addressChanged is set when there was no address or receiver name
							// before, or when the name differs. A change in phone or street alone
							// does not set it. The new address always replaces the old one, and
							// the page is filled again.
							if (orderDetails.mallAddress == null
									|| orderDetails.mallAddress.receiverName == null
									|| orderDetails.mallAddress.receiverName.equals("")
									|| !orderDetails.mallAddress.receiverName.equals(oeder.receiverName)) {
								addressChanged = true;
							}
							orderDetails.mallAddress = oeder;
							fillData();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so
	 * payCallback and refreshCallback exist before any click can use them. Each callback wraps
	 * this activity.
	 */
	private ApiClient.ListCallback payCallback = new OrderDetailsPayCallback(this);
	
	final void fetchData() {
		// Runs OrderDetailsPrintTask on a new thread rather than on the UI thread.
		new Thread(new OrderDetailsPrintTask(this)).start();
	}

	
	ApiClient.StoreCallback refreshCallback = new OrderDetailsQueryCallback(this);
	
	byte sendStatus = 1;
	byte paidStatus = 3;
	
	String blankText = "         ";
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOverride = false;
		// Back always closes the page with RESULT_OK, carrying addressChanged as isChange, and
		// consumes the key. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isChange", addressChanged);
			setResult(RESULT_OK, intent);
			finish();
			isOverride = true;
		} else {
			isOverride = super.onKeyDown(keyCode, event);// 保留事件继续向下传递
		}
		return isOverride;
	}
}
