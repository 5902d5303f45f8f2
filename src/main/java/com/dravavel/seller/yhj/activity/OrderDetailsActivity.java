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
	private int printTicket;
	String paymentDateTime;
	
	int hasTicket;
	
	/** 订单内容根据订单状态显示按钮 */
	private boolean showButtons = true; // 有的情况下不显示按钮

	PayOrderList mallAddress;

	boolean addressChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_layout);
		// Extras: printTicket must be exactly 1 to show the print entry. isShow defaults to true,
		// and false hides the status button.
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
	// The print entry appears only when printTicket is exactly 1; any other value leaves it
	// hidden.
	if(printTicket == 1){
		LinearLayout rightTextLayout = (LinearLayout)findViewById(R.id.title_right_text_layout);
		rightTextLayout.setVisibility(View.VISIBLE);
	    rightTextLayout.setOnClickListener(new OrderDetailsPayClickListener(this));
		((TextView)findViewById(R.id.title_right_text_layout_text)).setText(R.string.print);
	}
	}
	/**
	 * Rebuilds every field from orderDetails, so it can be called again after the address is
	 * edited. An unknown status leaves the layout's default visibilities.
	 */
	private void fillData(){
		if(orderDetails!=null){
			double allMoney=0;
			if(orderDetails.c!=null){
				// h must be non-null whenever c is set, since equals is called on it. NOT_SEND is
				// the only status that shows the address edit button.
				if (orderDetails.c.h.equals("NOT_SEND")) {
					findViewById(R.id.order_details_mall_info_layout).setVisibility(View.VISIBLE);
					statusText.setText(
							getResources().getString(R.string.order_manager_not_send));
					statusBtn.setText(
							getResources().getString(
									R.string.order_manager_confirm_send_goods));
					editBtn.setVisibility(View.VISIBLE); //未发货可以修改地址
				} else if (orderDetails.c.h.equals("NOT_PAID")) {
					findViewById(R.id.order_details_mall_info_layout).setVisibility(View.GONE);
					statusText.setText(
							getResources().getString(R.string.order_manager_not_payment));
					statusBtn.setText(
							getResources().getString(R.string.order_manager_pay));
					editBtn.setVisibility(View.GONE);
				} else if (orderDetails.c.h.equals("SUCCESS")) {
					findViewById(R.id.order_details_mall_info_layout).setVisibility(View.VISIBLE);
					statusText.setText(
							getResources().getString(R.string.order_manager_completed));
					statusBtn.setVisibility(View.GONE);
					editBtn.setVisibility(View.GONE);
				} else if (orderDetails.c.h.equals("CANCEL")) {
					findViewById(R.id.order_details_mall_info_layout).setVisibility(View.GONE);
					statusText.setText(
							getResources().getString(R.string.order_manager_cancel));
					statusBtn.setVisibility(View.GONE);
					editBtn.setVisibility(View.GONE);
				} else if (orderDetails.c.h.equals("SEND")) {
					findViewById(R.id.order_details_mall_info_layout).setVisibility(View.VISIBLE);
					statusText.setText(
							getResources().getString(R.string.order_manager_send));
					statusBtn.setVisibility(View.GONE);
					editBtn.setVisibility(View.GONE);
				}
				
				timeText.setText(getString(R.string.order_details_time, orderDetails.c.b));
				numberText.setText(getString(R.string.order_details_no, orderDetails.c.f));
				moneyText.setText("\uffe5" + CommonUtil.formatNumberString(orderDetails.c.d));
				
				// d must parse as a number; a failure is not caught inside this method.
				allMoney+=Double.parseDouble(orderDetails.c.d);
				
				// Interim text only; it is replaced by the formatted total at the end of this
				// method.
				allMoneyText.setText("\uffe5"+orderDetails.c.d);
				
				if(orderDetails.c.i!=null){
					ArrayList<GoodsItem> items=orderDetails.c.i;
					int allNum=0;
					for(int i=0;i<items.size();i++){
						// The item count is the sum of q, not the number of rows; for example q
						// values 2 and 3 give 5.
						allNum+=items.get(i).q;
					}
					itemNumText.setText(getString(R.string.order_manager_num,allNum));
					itemAdapter=new OrderDetailsAdapter(this);
					itemAdapter.setGoods(orderDetails.c.i);
					itemListView.setAdapter(itemAdapter);
					//1 fix value
					itemListView.getLayoutParams().height=(CommonUtil.dpToPx(this, 90f)+1)*orderDetails.c.i.size();
				}
			}
			if(orderDetails.a!=null){
				if(orderDetails.a.g!=null && !"".equals(orderDetails.a.g)) {
					recipientsText.setText(String.format(
							getString(R.string.order_details_recipients), orderDetails.a.g));
				}else {
					recipientsText.setText(String.format(
							getString(R.string.order_details_recipients), getString(R.string.order_manager_consignee_null)));
				}
				if(orderDetails.a.h!=null && !"".equals(orderDetails.a.h)) {
					phoneText.setText(String.format(
							getString(R.string.order_details_phone), orderDetails.a.h));
				}else {
					phoneText.setText(String.format(
							getString(R.string.order_details_phone), getString(R.string.order_manager_consignee_null)));
				}
				// The address line is shown only when d is non-empty, and is built as f + b + i +
				// d.
				if(orderDetails.a.d!=null && !"".equals(orderDetails.a.d)){
					String address="";
					if(orderDetails.a.f!=null){
						address+=orderDetails.a.f;
					}
					// b is skipped when it equals the text built so far; for example f="A", b="A"
					// appends A only once.
					if(orderDetails.a.b!=null && !address.equals(orderDetails.a.b)){
						address+=orderDetails.a.b;
					}
					if(orderDetails.a.i!=null){
						address+=orderDetails.a.i;
					}
					address+=orderDetails.a.d;
					addressText.setText(
							String.format(
									getString(R.string.order_details_address),address
									));
					addressText.setVisibility(View.VISIBLE);
				}else{
					addressText.setVisibility(View.GONE);
				}
			}
			
			if(orderDetails.b!=null){
				if(orderDetails.b.c != orderDetails.b.c && !"".equals(orderDetails.b.c)){
					allMoney+=Double.parseDouble(orderDetails.b.c);
				}
				// The express number line is shown only when d is non-empty.
				if(orderDetails.b.d!=null && !"".equals(orderDetails.b.d)){
					expressText.setVisibility(View.VISIBLE);
					expressText.setText(getString(R.string.order_details_express_no, orderDetails.b.d));
				}else{
					expressText.setVisibility(View.GONE);
				}
			}
			
			if(orderDetails.e!=null){
				String payText=getString(R.string.order_details_pay_type);
				// An unrecognised payment code shows just the label with no type.
				if(orderDetails.e.equals("EXPRESS")){
					payText+=getString(R.string.pay_type_express);
				}else if(orderDetails.e.equals("POS")){
					payText+=getString(R.string.pay_type_ls_pos);
				}else if(orderDetails.e.equals("ALIPAY")){
					payText+=getString(R.string.pay_type_alipay);
				}else if(orderDetails.e.equals("WEIXIN")){
					payText+=getString(R.string.pay_type_wx);
				}else if(orderDetails.e.equals("TSPOS")){
					payText+=getString(R.string.pay_type_ts_pos);
				}else if(orderDetails.e.equals("XGDPOS")){
					payText+=getString(R.string.pay_type_ts_pos);
				}
				payTypeText.setText(payText);
				payTypeText.setVisibility(View.VISIBLE);
			}else{
				payTypeText.setVisibility(View.GONE);
			}
			
			// Shown only when both f and g are non-empty. "0" selects the first text and any other
			// f selects the second.
			if(orderDetails.f != null && !"".equals(orderDetails.f) && orderDetails.g != null && !"".equals(orderDetails.g)){
				if("0".equals(orderDetails.f)){
					agencyTypeText.setText(getString(R.string.order_details_agency_type1, orderDetails.g));
				}else{
					agencyTypeText.setText(getString(R.string.order_details_agency_type2, orderDetails.g));
				}
				agencyTypeText.setVisibility(View.VISIBLE);
			}else{
				agencyTypeText.setVisibility(View.GONE);
			}
			
			// The final total replaces the raw d text set earlier.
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
				// NOT_SEND opens the send screen (request 2). NOT_PAID shows a dialog and submits
				// just this order's id, with the answer going to payCallback.
				if (orderDetails.c.h.equals("NOT_SEND")) {// 待发货
					intent.setClass(this, OrderSendGoodsActivity.class);
					intent.putExtra("orderId", orderDetails.d);
					startActivityForResult(intent, 2);
					// 待付款
				} else if (orderDetails.c.h.equals("NOT_PAID")) {
					// 显示提示
					DialogToast.showDialog(this, false, false, null);
					ArrayList<String> oderIds = new ArrayList<String>();
					oderIds.add(orderDetails.d);
					ApiClient.getInstance().submitList(oderIds, payCallback);
				}
				break;
				// 修改地址
			case R.id.order_details_edit_btn:
				intent.setClass(this, MallAddressActivity.class);
				if (orderDetails.a != null) {
					intent.putExtra("mallAddressBean", orderDetails.a)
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
		if (resultCode == RESULT_OK) {
			if(data != null){
				switch (requestCode) {
				case 1:
					try {
						MallAddress oeder = (MallAddress) data
								.getSerializableExtra("addressBean");
						if (oeder != null) {
							// Only g is compared. Once addressChanged is true it stays true for
							// the life of the page.
							if (orderDetails.a == null
									|| orderDetails.a.g == null
									|| orderDetails.a.g.equals("")
									|| !orderDetails.a.g.equals(oeder.g)) {
								addressChanged = true;
							}
							// The returned address replaces the old one and the whole page is
							// redrawn.
							orderDetails.a = oeder;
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
	
	private ApiClient.ListCallback payCallback = new OrderDetailsPayCallback(this);
	
	final void fetchData() {
		// Each call starts a new thread.
		new Thread(new OrderDetailsPrintTask(this)).start();
	}

	
	ApiClient.StoreCallback refreshCallback = new OrderDetailsRefreshCallback(this);
	
	byte sendStatus = 1;
	byte paidStatus = 3;
	
	String blankText = "         ";
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOverride = false;
		// Back always returns RESULT_OK with isChange, so the caller can tell whether the address
		// changed, then finishes.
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
