/*
 * Collects and checks a receiver name, phone, region and detailed address for an order and saves
 * it through ApiClient; the same Next button can instead start a payment. Intent extras read in
 * loadIntentData fill the form, set the button label and pick the payment path. The state at entry
 * is kept in originalAddressBean so isAddressChanged can guard saving and leaving. Region picks
 * and POS card results come back through onActivityResult, which either updates addressBean or
 * submits the card payment outcome. posPayPending switches onNextClick from starting a payment to
 * checking order status once a POS payment has been launched.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.BaseOrderInfo;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryNode;
import com.dravavel.seller.yhj.api.model.order.bean.ExpressBean;
import com.dravavel.seller.yhj.api.model.order.bean.MallAddress;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetail;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;
import com.dravavel.seller.yhj.api.model.order.bean.PayOrderInfo;
import com.dravavel.seller.yhj.pos.activity.ConnectDeviceActivity;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.yeahka.mach.android.openpos.CallFromApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单确认收货地址
 */
public class MallAddressActivity extends BaseActivity {

	private TextView titleText;
	
	private LinearLayout rightTextLayout;

	private EditText nameEditText;
	
	private EditText phoneEditText;
	
	private TextView cityText;
	
	private EditText detailEditText;
	
	private TextView qrCodeAlert;
	
	private Button nextButton;
	
	ImageView qrCodeImage;
	
	ExpressBean expressBean;
	
	/**
	 * Read from the isActivityForResult extra; false selects the ship flow and the ship button
	 * label.
	 */
	boolean returnForResult; 
	
	/**请求源TAG，若是由订单详情过来的，按钮名称为保存*/
	String sourceTag = null;
	
	DoubleButtonDialog promptDialog;

	/**
	 * Holds the address being edited. Province, city and region change only through the incoming
	 * extra or the region picker result; name, phone and detail are copied from the fields in
	 * submitAddress.
	 */
	MallAddress addressBean = new MallAddress();
	
	/**原有的收货地址信息对象*/
	private MallAddress originalAddressBean = new MallAddress();
	
	/**为true时按支付方式发起支付，POS刷卡发起后改为提交收款*/
	private boolean posPayPending = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mall_address_layout);
		
		// initViews must run before loadIntentData, because loadIntentData writes into the views
		// looked up there.
		initViews();
		
		loadIntentData();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initViews(){
		initTitleBar();
		
		nameEditText = (EditText) this.findViewById(R.id.mall_address_name);
		phoneEditText = (EditText) this.findViewById(R.id.mall_address_phone);
		cityText = (TextView) this.findViewById(R.id.mall_address_city);
		cityText.setOnClickListener(cityClickListener);
		detailEditText = (EditText) this.findViewById(R.id.mall_address_detail);
		qrCodeImage = (ImageView) this.findViewById(R.id.iv_rq_code);
		qrCodeAlert = (TextView) findViewById(R.id.tv_qrcode_alert);
		nextButton = (Button) this.findViewById(R.id.btn_next_step);
		initNextButton();
	}
	
	private void initNextButton() {
		nextButton.setOnClickListener(new View.OnClickListener() {

			// Branch order matters. An OrderDetailsActivity source only saves the address. With
			// isActivityForResult, an edited address is saved first, and the save callback closes
			// the screen. Payment starts only on a click where nothing has changed. Without
			// isActivityForResult, a soleCardPayInfo starts payment; otherwise (shipping) the
			// address is saved and the save callback sends the express.
			@Override
			public void onClick(View v) {
				//若是由订单详情过来的，只保存收货地址
				if(sourceTag instanceof String && sourceTag.equals(OrderDetailsActivity.class.getName())){
					
					submitAddress();
					return;
					
				}else if(returnForResult && isAddressChanged()){
					
					submitAddress();
					return;
					
				}
				
				if(returnForResult){
					
					//提交
					onNextClick();
					
				}else if(soleCardPayInfo instanceof BaseOrderInfo){
					
					//单独刷卡提交时，调用提交POS收款处理
					startPayByType();
					
				}else{
					//保存地址后发货
					submitAddress();
				}
				
			}
		});
	}
	
	/**
	 * 初始化标题工具条
	 */
	private void initTitleBar(){
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.mall_address);
		
		LinearLayout backButton = (LinearLayout) findViewById(R.id.title_left_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackAction();
			}
		});
		
		// The right-hand title button opens the address QR screen; loadIntentData hides it again
		// when any sourceTag is given.
		rightTextLayout = (LinearLayout) findViewById(R.id.title_right_text_layout);
		rightTextLayout.setVisibility(View.VISIBLE);
		rightTextLayout.setOnClickListener(rightTextClickListener);
		
		TextView rightTextView = (TextView) findViewById(R.id.title_right_text_layout_text);
		rightTextView.setText(getString(R.string.take));
	}
	
	/**
	 * 初次进入加载数据值
	 */
	private void loadIntentData() {
		expressBean = (ExpressBean) this.getIntent().getSerializableExtra("expressBean");
		returnForResult = this.getIntent().getBooleanExtra("isActivityForResult", false);
		
		addressBean = (MallAddress) this.getIntent().getSerializableExtra("mallAddressBean");
		
		paymentType = this.getIntent().getStringExtra("paymentType");
		payOrderInfos = (PayOrderInfo) this.getIntent().getSerializableExtra("payOrderInfosBean");
		
		soleCardPayInfo = (BaseOrderInfo) this.getIntent().getSerializableExtra("soleCardPayInfoBean");
		
		tdcode = this.getIntent().getStringExtra("tdcode");
		
		sourceTag = this.getIntent().getStringExtra("sourceTag");
		// instanceof is false for null, so a missing mallAddressBean extra falls to the else
		// branch and starts from an empty MallAddress.
		if(addressBean instanceof MallAddress){
			if(addressBean.receiverName instanceof String && !"".equals(addressBean.receiverName)){
				nameEditText.setText(addressBean.receiverName);
				try {
					// Puts the cursor after the prefilled name.
					nameEditText.setSelection(addressBean.receiverName.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(addressBean.receiverTel instanceof String && !"".equals(addressBean.receiverTel)){
				phoneEditText.setText(addressBean.receiverTel);
			}
			
			// Province and city are joined with a dash, and the city is dropped when it repeats
			// the province: Guangdong and Shenzhen give Guangdong-Shenzhen, while Beijing and
			// Beijing give Beijing. The region is not added here, unlike in onActivityResult.
			String cityName = "";
			if(addressBean.province instanceof String && !"".equals(addressBean.province)){
				cityName += addressBean.province;
			}
			
			if(addressBean.city instanceof String && !cityName.equals(addressBean.city))
				cityName += "-" + addressBean.city;
			
			if(!"".equals(cityName))
				cityText.setText(cityName);
			
			if(addressBean.detail instanceof String && !"".equals(addressBean.detail)){
				detailEditText.setText(addressBean.detail);
			}
			
			// The lookup is asynchronous; regionCallback draws the QR image when it answers.
			if(addressBean.qrCode instanceof String && !"".equals(addressBean.qrCode)){
				/**根据收货地址二维码，获取区域信息*/
				ApiClient.getInstance().fetchItem(addressBean.qrCode, regionCallback);
			}else{
				qrCodeImage.setVisibility(View.GONE);
				qrCodeAlert.setVisibility(View.GONE);
			}
			
		}else{
			addressBean = new MallAddress();
		}
		
		//有请求源时，去掉右上角按钮
		if(sourceTag instanceof String){
			rightTextLayout.setVisibility(View.GONE);
			
			//若是由订单详情过来的，按钮名称为保存
			if(sourceTag.equals(OrderDetailsActivity.class.getName())){
				nextButton.setText(getString(R.string.save));
			}
		}
		
		//不需要返回结果时，按钮名称为发货
		if(!returnForResult){
			// Checked last, so the ship label replaces the save label when an OrderDetailsActivity
			// source arrives without isActivityForResult.
			nextButton.setText(getString(R.string.order_confirm_ship));
		}
		
		//初始化原有的收货地址信息对象
		originalAddressBean = addressBean.copy();
		
	}
	
	/**
	 * 左侧返回事件按钮
	 */
	final void onBackAction(){
		if(isAddressChanged()){
			// The prompt dialog is built once and reused, and the isShowing check keeps a second
			// back press from showing it twice.
			if(promptDialog == null){
				promptDialog = new DoubleButtonDialog(this, getString(R.string.mall_address_back_prompt), dialogConfirmListener, dialogCancelListener);
			}
			if(!promptDialog.isShowing()){
				promptDialog.show();
			}
		}else{
			// Hides the keyboard before closing so it does not stay over the previous screen.
			closeInputMethod();
			finish();
		}
	}
	
	/**
	 * 提交输入后的收货地址
	 */
	final void onNextClick(){
		// posPayPending starts true, and only the POS branch of startPayByType clears it. After a
		// POS card payment is launched, later clicks check the order status through
		// submitGathering instead of launching another payment.
		if(posPayPending){
			//调用提交POS收款处理
			startPayByType();
		}else{
			submitGathering();
		}
	}
	
	/**
	 * 校验并提交保存或更新会员收货地址
	 */
	final void submitAddress(){
		// Checks run in form order and stop at the first failure with a toast. The name must be 2
		// to 15 characters after trimming, the phone exactly 11 characters (only its length is
		// checked), the region text non-empty and the detail 5 to 60 characters. For example, a
		// 1-character name or a 10-digit phone never reaches the server.
		String name = nameEditText.getText().toString().trim();
		if(name == null || "".equals(name)){
			DialogToast.showToast(this, getString(R.string.mall_address_name_null_prompt));
			return;
		}
		
		if((!(name.length() >= 2 && name.length() <= 15))){
			DialogToast.showToast(this, getString(R.string.mall_address_name_prompt));
			return;
		}
		
		String phone = phoneEditText.getText().toString().trim();
		if(phone == null || "".equals(phone)){
			DialogToast.showToast(this, getString(R.string.mall_address_phone_null_prompt));
			return;
		}
		
		if(phone.length() != 11 ){
			DialogToast.showToast(this, getString(R.string.mall_address_phone_prompt));
			return;
		}
		
		String cityName = cityText.getText().toString().trim();
		if(cityName == null || "".equals(cityName)){
			DialogToast.showToast(this, getString(R.string.mall_address_city_prompt));
			
			return;
		}
		
		String detail = detailEditText.getText().toString().trim();
		if(detail == null || "".equals(detail)){
			DialogToast.showToast(this, getString(R.string.mall_address_detail_null_prompt));
			
			return;
		}
		
		if(!(detail.length() >= 5 && detail.length() <= 60)){
			DialogToast.showToast(this, getString(R.string.mall_address_detail_prompt));
			
			return;
		}
		
		// Only name, phone and detail come from the fields here; province, city and region are
		// already in addressBean from the incoming extra or the region picker.
		addressBean.receiverName = name;
		addressBean.receiverTel = phone;
		
		addressBean.detail = detail;
		
		closeInputMethod();
		
		// A blocking progress dialog is shown before the asynchronous save, whose result goes to
		// saveAddressCallback.
		DialogToast.showDialog(this, false, false, null);
		
		ApiClient.getInstance().saveRecord(addressBean, saveAddressCallback);
	}

	/**
	 * 判断收货地址信息是否修改过
	 * @return 修改过返回true
	 */
	private boolean isAddressChanged() {
		// Name, phone and detail are compared as trimmed field text, while province, city and
		// region are compared from addressBean, since only the region picker changes them. Any
		// single difference returns true.
		boolean isChanged = true;
		if (originalAddressBean.receiverName.equals(nameEditText.getText()
				.toString().trim())
				&& originalAddressBean.receiverTel.equals(phoneEditText
						.getText().toString().trim())
				&& originalAddressBean.province
						.equals(addressBean.province)
				&& originalAddressBean.city
						.equals(addressBean.city)
				&& originalAddressBean.region
						.equals(addressBean.region)
				&& originalAddressBean.detail.equals(detailEditText.getText().toString().trim())) {
			
			isChanged = false;
		}
		return isChanged;
	}
	
	/**
	 * Activity返回值，处理POS支付完成及区域选择
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results that are not RESULT_OK are ignored for both request codes.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			// Request code 0 is the card payment launched by the POS branch of startPayByType.
			case 0:
				try {
					if (data == null || data.getExtras() == null) {
						return;
					}
					
					String match_order_id = data.getStringExtra("match_order_id");
					
					// The status stays FAILED unless error_code is "0". Only a SUCCESS sends the
					// card details through savePayResult, but the status is submitted either way.
					String status = "FAILED";
					
					String error_code = data.getStringExtra("error_code");
					if (error_code.equals("0")) {
						status = "SUCCESS";
						
						//保存刷卡结果
						savePayResult(data);
						
					}
					
					DialogToast.showDialog(this, false, false, null);
					
					OrderDetail detailPayInfo = (OrderDetail) soleCardPayInfo;
					// The sign is the MD5 of signPrefix, orderId and signSuffix joined into one
					// string in that order. The submit pairs payOrderInfos.orderId with the POS
					// match_order_id.
					String sign = CommonUtil.md5(detailPayInfo.signPrefix + detailPayInfo.orderId + detailPayInfo.signSuffix);
					//提交刷卡支付结果
					ApiClient.getInstance().submitOrder(this.payOrderInfos.orderId, match_order_id, status, sign, detailPayInfo.agentId, paymentResultCallback);
				} catch (Exception e) {
					// Any exception in this block, such as a failed cast of soleCardPayInfo, is
					// only printed, and the remaining steps are skipped.
					e.printStackTrace();
				}
				break;
			// Region pick: all three extras are read as CategoryNode and written into addressBean
			// before the label is built.
			case 1://选择区域
				if(data == null)
					return;
				
				try {
					CategoryNode province = (CategoryNode) data.getSerializableExtra("provinceBean");
					CategoryNode city = (CategoryNode) data.getSerializableExtra("cityBean");
					CategoryNode region = (CategoryNode) data.getSerializableExtra("regionBean");
					
					addressBean.province = province.name;
					addressBean.city = city.name;
					addressBean.region = region.name;
					
					// The label follows the province and city rule from loadIntentData and then
					// always adds the region: Guangdong, Shenzhen and Nanshan give
					// Guangdong-Shenzhen-Nanshan, while Beijing, Beijing and Chaoyang give
					// Beijing-Chaoyang.
					String mcityName = province.name;
					String cityName = city.name;
					if(!(province.name.equals(city.name)))
						mcityName += "-" + cityName;
					
					mcityName += "-" + region.name;
					cityText.setText(mcityName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	/**
	 * 重写系统KEY回调事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Returning true consumes the back key, so the screen closes only through
			// onBackAction. A prompt that is showing is dismissed first, without checking for
			// changes again.
			if (promptDialog != null && promptDialog.isShowing()) {
				promptDialog.dismiss();
			} else {
				onBackAction();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	/**********************************************支付********************************************************/
	
	/**防止交易金额超出商户终端设置的限额*/
	private double amount = 0;
	
	/**手机端商户下单的支付信息*/
	private PayOrderInfo payOrderInfos;
	
	private String tdcode;
	
	String paymentType;
	
	/**单独刷卡支付信息*/
	BaseOrderInfo soleCardPayInfo;
	
	/**
	 * 提交支付结果回调
	 */
	private ResponseListener paymentResultCallback = new MallAddressPaySuccessCallback(this);
	
	/**
	 * 获取订单最新状态的回调
	 */
	private ResponseListener<OrderDetailResult> payStatusCallback = new MallAddressResponseCallback(this);
	
	/**
	 * 提交收款，获取最新的订单支付订单状态
	 */
	private void submitGathering() {
		//比较是否超出限额
		if(this.payOrderInfos.totalAmount <= this.payOrderInfos.posLimit){
			// Runs only when the order total does not exceed posLimit: a total of 500 with a limit
			// of 1000 fetches the latest status, while 1500 shows the limit in a toast and stops.
			DialogToast.showDialog(this, false, false, null);
			
			//获取订单最新的状态
			ApiClient.getInstance().fetchStatus(payOrderInfos.orderId, payStatusCallback);
			
		}else{
			DialogToast.showToast(this, getString(R.string.pay_gathering_exceed_pos_prompt,
					this.payOrderInfos.posLimit));
			
		}
	}
	
	/**
	 * 根据支付方式切换对应的页面
	 */
	final void startPayByType(){
		Intent intent = new Intent();
		// An unmatched or null paymentType starts nothing; with none (the address filled from the
		// success screen) the saved address ends the screen.
		if ("POS".equals(paymentType)) {
			// Only this branch uses startActivityForResult with request code 0, so only its result
			// reaches onActivityResult. soleCardPayInfo must be an OrderDetail here for the cast
			// to succeed.
			OrderDetail detailInfo = (OrderDetail) soleCardPayInfo;
			intent.putExtra("user_name", detailInfo.userName);
			intent.putExtra("user_pwd", detailInfo.password);
			intent.putExtra("match_id", detailInfo.matchId);
			/**收款金额，自动转成分*/
			intent.putExtra("pay_amount", "" + CommonUtil.multiply(detailInfo.amount, 100.0));
			intent.putExtra("client_order_id", detailInfo.requestId);
			intent.putExtra("resultURL", detailInfo.callbackUrl);

			intent.setClass(this, CallFromApp.class);
			
			startActivityForResult(intent, 0);
			
			// Cleared right after the launch, before the POS result comes back, so onNextClick
			// turns to submitGathering from the next click on.
			posPayPending = false;
		} else if ("TSPOS".equals(paymentType)) {
			// TSPOS and XGDPOS open the same device connection screen with the same two extras,
			// and only the paymentType value differs.
			intent.setClass(this, ConnectDeviceActivity.class);
			//刷卡信息
			intent.putExtra("soleCardPayInfoBean", soleCardPayInfo);
			//支付方式
			intent.putExtra("paymentType", paymentType);
			startActivity(intent);
		} else if ("XGDPOS".equals(paymentType)) {
			intent.setClass(this, ConnectDeviceActivity.class);
			//刷卡信息
			intent.putExtra("soleCardPayInfoBean", soleCardPayInfo);
			//支付方式
			intent.putExtra("paymentType", paymentType);
			startActivity(intent);
		} else if ("WEIXIN".equals(paymentType)) {
			// WEIXIN and ALIPAY differ only in payType (1 and 0) and pass the tdcode extra this
			// screen received. QRCODE instead passes payOrderInfos.orderUrl as tdcode, with
			// payType 2.
			intent.putExtra("payOrderInfosBean", payOrderInfos);
			/**支付类型，0：支付宝；1；微信；2：刷码支付*/
			intent.putExtra("payType", 1);
			intent.putExtra("tdcode", tdcode);
			intent.setClass(this, OtherPayActivity.class);
			startActivity(intent);
		} else if ("ALIPAY".equals(paymentType)) {
			intent.putExtra("payOrderInfosBean", payOrderInfos);
			/**支付类型，0：支付宝；1；微信；2：刷码支付*/
			intent.putExtra("payType", 0);
			intent.putExtra("tdcode", tdcode);
			intent.setClass(this, OtherPayActivity.class);
			startActivity(intent);
		}else if("QRCODE".equals(paymentType)){
			intent.setClass(this, OtherPayActivity.class);
			/**支付类型，0：支付宝；1；微信；2：刷码支付*/
			intent.putExtra("payType", 2);
			intent.putExtra("tdcode", payOrderInfos.orderUrl);
			intent.putExtra("payOrderInfosBean", payOrderInfos);
			startActivity(intent);
		}else if(paymentType == null){
			finish();
		}
	}
	
	/**
	 * 保存POS返回的支付结果
	 * 
	 * @param data POS返回的数据
	 */
	private void savePayResult(Intent data) {
		// Each missing POS extra is sent as an empty string. The amount comes from
		// soleCardPayInfo, formatted to two decimals, rather than from the POS data.
		String match_order_id = data.getStringExtra("match_order_id");
		String match_id = data.getStringExtra("match_id");
		String match_name = data.getStringExtra("match_name");
		String batch_id = data.getStringExtra("batch_id");
		String transaction_time = data.getStringExtra("transaction_time");
		String reference_id = data.getStringExtra("reference_id");
		String bank_name = data.getStringExtra("bank_name");
		String terminal_id = data.getStringExtra("terminal_id");
		String bank_no = data.getStringExtra("bank_no");
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("orderId", soleCardPayInfo.orderId);
		params.put("orderAmount", CommonUtil.formatTwoDecimals(soleCardPayInfo.amount));
		params.put("voucherNo", match_order_id  == null ? "" : match_order_id);
		params.put("merchantName", match_name == null ? "" : match_name);
		params.put("merchantId", match_id == null ? "" : match_id);
		params.put("batchNo", batch_id == null ? "" : batch_id);
		params.put("tradeDate", transaction_time == null ? "" : transaction_time);
		params.put("refNo", reference_id == null ? "" :  reference_id);
		params.put("bankName", bank_name == null ? "" : bank_name);
		params.put("cardNo", bank_no == null ? "": bank_no);
		params.put("terminalNo", terminal_id == null ? "" : terminal_id);
		
		// No listener is passed, so nothing here waits for or reacts to the outcome of this
		// upload.
		ApiClient.getInstance().submitMap(params, null);
	}
	
	/**********************************************选择区域*******************************************************/
	
	/** 城市选择点击事件*/
	private View.OnClickListener cityClickListener = new CitySelectClickListener(this);
	
	/**根据收货地址二维码获取区域的回调*/
	private ApiClient.SearchCallback regionCallback = new MallAddressQrCallback(this);

	ResponseListener maddressResultCallback = new MallAddressSubmitCallback(this);

	/**
	 * 保存与更新的返回事件
	 */
	private ResponseListener saveAddressCallback = new MallAddressSaveCallback(this);

	/**对话框确定事件*/
	private View.OnClickListener dialogConfirmListener = new MallAddressCloseListener(this);

	/**
	 * 对话框取消事件
	 */
	private View.OnClickListener dialogCancelListener = new MallAddressDismissListener(this);
	
	/**二维码点击事件*/
	private View.OnClickListener rightTextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			
			// The scan screen draws nothing when qrCode is null or empty.
			intent.putExtra("tdcode", addressBean.qrCode);
			intent.setClass(MallAddressActivity.this, MallAddressScanCodeActivity.class);
			startActivity(intent);
			
		}
	};
	
	/*******************************************************************************************************/
}
