/*
 * Lists the orders of one payment group taken from the launching intent and lets the cashier pick
 * a payment channel for their combined amount. loadOrders adds one row per order, with agency "0"
 * orders first and agency "1" orders after, and sums each payAmount into totalAmount. Rows after
 * the second are hidden behind a toggle, and each channel row appears only when its support flag
 * is set. A channel click checks totalAmount against that channel's limit, shows a blocking dialog
 * and starts an ApiClient request whose listener object holds this activity. Results from other
 * screens return through onActivityResult: request code 0 carries a card-terminal result that is
 * reported back, and request code 1 carries payer details and repeats pay().
 */
package com.dravavel.seller.yhj.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.model.ImageSize;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem2;
import com.dravavel.seller.yhj.api.model.order.bean.OrderPayResult;
import com.dravavel.seller.yhj.api.model.order.bean.PayOrderInfo;
import com.dravavel.seller.yhj.api.model.order.bean.BaseOrderInfo;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetail;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 汇总支付界面
 */
public class PayGatheringActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Holds the order rows in the order they were added. Children 0 and 1 always stay visible;
	 * children from index 2 on are shown or hidden by the other-parcel toggle.
	 */
	private LinearLayout		orderLayout;			// 订单总布局
	private TextView			priceText;				// 商品合计
	private TextView			otherParcelText;		// 其他包裹
	private LinearLayout		qrcodeLayout;			// 二维码
	private LinearLayout		swipingCardLayout;		// 刷卡
	private LinearLayout		alipayLayout;			// 支付宝
	private LinearLayout		wxLayout;				// 微信

	private Bitmap				qrBitmap;

	/**
	 * Starts at 0 and only grows, by the parsed payAmount of each row added. It is copied into
	 * payOrderInfo and compared against every channel limit, so it must be complete before any
	 * click is handled.
	 */
	private double				totalAmount;			// 总金额
	/**
	 * Starts false to match loadOrders, which hides the extra rows when it builds them.
	 */
	private boolean				otherParcelExpanded		= false;	// 是否展开其他包裹

	/**
	 * Stays null when the intent has no "payOrderInfosBean" extra. onClick then ignores every
	 * click.
	 */
	PayOrderInfo				payOrderInfo;
	BaseOrderInfo				payInfo;
	/**
	 * Set by the QR code click and kept so that a return with request code 1 can repeat pay() with
	 * the same type. It is also sent to the certificate screen.
	 */
	String						payType;
	String						extraInfo;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_gathering_layout);

		// initViews must run first because loadOrders writes into the views it looks up.
		initViews();
		loadOrders();
	}

	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		initTitleBar();
		orderLayout = (LinearLayout) findViewById(R.id.pay_gathering_order_layout);
		priceText = (TextView) findViewById(R.id.pay_gathering_price_text);
		otherParcelText = (TextView) findViewById(R.id.pay_gathering_other_pracel_text);
		otherParcelText.setOnClickListener(this);
		qrcodeLayout = (LinearLayout) findViewById(R.id.pay_gathering_qrcode_layout);
		qrcodeLayout.setOnClickListener(this);
		swipingCardLayout = (LinearLayout) findViewById(R.id.pay_gathering_swiping_card_layout);
		swipingCardLayout.setOnClickListener(this);
		alipayLayout = (LinearLayout) findViewById(R.id.pay_gathering_alipay_layout);
		alipayLayout.setOnClickListener(this);
		wxLayout = (LinearLayout) findViewById(R.id.pay_gathering_wx_layout);
		wxLayout.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		((TextView) findViewById(R.id.title_text)).setText(R.string.pay_gathering);
		((LinearLayout) findViewById(R.id.title_left_btn)).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * 读取订单
	 */
	private void loadOrders()
	{
		payOrderInfo = (PayOrderInfo) getIntent().getSerializableExtra("payOrderInfosBean");
		if (payOrderInfo != null && payOrderInfo.orders != null)
		{
			// 先添加类型为"0"的订单，再添加类型为"1"的订单
			int index = 1;
			// The two passes keep the original order inside each agency group while putting group
			// "0" first, and index carries on across both passes. Example: agencies [1, 0, 1, 0]
			// give parcel 1 = 2nd order, parcel 2 = 4th, parcel 3 = 1st, parcel 4 = 3rd. Orders
			// with any other agency value are neither shown nor added to the total.
			for (int i = 0; i < payOrderInfo.orders.size(); i++)
			{
				if (payOrderInfo.orders.get(i).agency.equals("0"))
				{
					addOrderView(payOrderInfo.orders.get(i), index++);
				}
			}

			for (int i = 0; i < payOrderInfo.orders.size(); i++)
			{
				if (payOrderInfo.orders.get(i).agency.equals("1"))
				{
					addOrderView(payOrderInfo.orders.get(i), index++);
				}
			}

			// Counts down from the last child and stops before index 2. Example: five rows hide
			// children 4, 3 and 2 and leave two visible, which matches otherParcelExpanded
			// starting false.
			if (orderLayout.getChildCount() > 2)
			{
				otherParcelText.setVisibility(View.VISIBLE);
				for (int i = orderLayout.getChildCount() - 1; i > 1; i--)
					orderLayout.getChildAt(i).setVisibility(View.GONE);
			}

			// Stores the sum on the same PayOrderInfo object that pay() and the certificate screen
			// later receive.
			payOrderInfo.totalAmount = totalAmount;

			priceText.setText("￥" + CommonUtil.formatTwoDecimals(totalAmount));

			// One card row covers all three terminal modes. paySwipingCard then picks the mode in
			// the order swipe, insert, tap.
			if (payOrderInfo.supportPosSwipe || payOrderInfo.supportPosInsert || payOrderInfo.supportPosTap)
			{
				swipingCardLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.pay_gathering_swiping_card_line).setVisibility(View.VISIBLE);
			}
			else
			{
				swipingCardLayout.setVisibility(View.GONE);
				findViewById(R.id.pay_gathering_swiping_card_line).setVisibility(View.GONE);
			}

			// Each channel row and its divider line are always shown or hidden together.
			if (payOrderInfo.supportAlipay)
			{
				alipayLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.pay_gathering_alipay_line).setVisibility(View.VISIBLE);
			}
			else
			{
				alipayLayout.setVisibility(View.GONE);
				findViewById(R.id.pay_gathering_alipay_line).setVisibility(View.GONE);
			}

			if (payOrderInfo.supportWx)
			{
				wxLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.pay_gathering_wx_line).setVisibility(View.VISIBLE);
			}
			else
			{
				wxLayout.setVisibility(View.GONE);
				findViewById(R.id.pay_gathering_wx_line).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 添加订单视图
	 * 
	 * @param order 订单对象
	 * @param index 序号
	 */
	private void addOrderView(OrderItem2 order, int index)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.pay_gathering_order_layout, null);
		// The tag carries the orderId so that the single shared orderClickListener can tell which
		// row was tapped.
		view.setTag(order.orderId);
		view.setOnClickListener(orderClickListener);
		((TextView) view.findViewById(R.id.pay_gathering_no_text)).setText(order.requestId);
		((TextView) view.findViewById(R.id.pay_gathering_order_price_text)).setText("￥" + CommonUtil.formatNumberString(order.payAmount));

		// orderAmount is the price before discounts and payAmount the price to pay. Only payAmount
		// goes into the total. A value that is not numeric makes Double.parseDouble throw out of
		// loadOrders.
		double preFavorTotal = Double.parseDouble(order.orderAmount);
		double favorTotal = Double.parseDouble(order.payAmount);
		totalAmount = totalAmount + favorTotal;

		LinearLayout couponLayout = (LinearLayout) view.findViewById(R.id.pay_gathering_coupon_layout);
		// Example: orderAmount "120.00" and payAmount "100.00" show the coupon block with a
		// discount of 20.00, the original ￥120.00 and "- ￥20.00". When the two are equal, or
		// payAmount is larger, the block is left as inflated.
		if (preFavorTotal > favorTotal)
		{
			couponLayout.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.pay_gathering_order_coupon_text1)).setText(getString(R.string.pay_gathering_order_coupon,
					CommonUtil.formatTwoDecimals(preFavorTotal - favorTotal)));
			((TextView) view.findViewById(R.id.pay_gathering_order_coupon_text2)).setText("￥" + CommonUtil.formatTwoDecimals(preFavorTotal));
			((TextView) view.findViewById(R.id.pay_gathering_order_coupon_text3)).setText("- ￥" + CommonUtil.formatTwoDecimals(preFavorTotal - favorTotal));
		}

		RelativeLayout imageLayout1 = (RelativeLayout) view.findViewById(R.id.pay_gathering_order_image_layout1);
		RelativeLayout imageLayout2 = (RelativeLayout) view.findViewById(R.id.pay_gathering_order_image_layout2);
		RelativeLayout imageLayout3 = (RelativeLayout) view.findViewById(R.id.pay_gathering_order_image_layout3);
		ImageView image1 = (ImageView) view.findViewById(R.id.pay_gathering_order_image1);
		ImageView image2 = (ImageView) view.findViewById(R.id.pay_gathering_order_image2);
		ImageView image3 = (ImageView) view.findViewById(R.id.pay_gathering_order_image3);
		ImageView imageLabel1;

		// At most three pictures are shown, one per fixed slot, and pictures after index 2 are
		// ignored. Each shown slot also shows its label image only when the order's agency is "1".
		if (order.pictureList != null && order.pictureList.size() > 0)
		{
			for (int i = 0; i < order.pictureList.size(); i++)
			{
				if (i == 0)
				{
					imageLayout1.setVisibility(View.VISIBLE);
					// Appends the 100x100 size query to each picture URL before loading it.
					ImageLoader.getInstance().displayImage(order.pictureList.get(i) + ImageSize.SIZE_100X100.getQuery(), image1);

					imageLabel1 = (ImageView) view.findViewById(R.id.pay_gathering_order_image1_);
					if (order.agency != null && order.agency.equals("1"))
						imageLabel1.setVisibility(View.VISIBLE);
					else
						imageLabel1.setVisibility(View.GONE);
				}

				if (i == 1)
				{
					imageLayout2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(order.pictureList.get(i) + ImageSize.SIZE_100X100.getQuery(), image2);

					imageLabel1 = (ImageView) view.findViewById(R.id.pay_gathering_order_image2_);
					if (order.agency != null && order.agency.equals("1"))
						imageLabel1.setVisibility(View.VISIBLE);
					else
						imageLabel1.setVisibility(View.GONE);
				}

				if (i == 2)
				{
					imageLayout3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(order.pictureList.get(i) + ImageSize.SIZE_100X100.getQuery(), image3);

					imageLabel1 = (ImageView) view.findViewById(R.id.pay_gathering_order_image3_);
					if (order.agency != null && order.agency.equals("1"))
						imageLabel1.setVisibility(View.VISIBLE);
					else
						imageLabel1.setVisibility(View.GONE);
				}
			}
		}

		// 显示包裹序号
		((TextView) view.findViewById(R.id.pay_gathering_order_pracel_name_text)).setText(getString(R.string.pay_gathering_pracel, index));
		// 显示商品数量
		((TextView) view.findViewById(R.id.pay_gathering_order_good_count_text)).setText("(" + getString(R.string.pay_gathering_order_good_count, order.goodsCount) + ")");
		// Rows are appended in call order, so the child at position n is the parcel numbered n +
		// 1.
		orderLayout.addView(view);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The recycle runs inside its own try so that an exception from it is only printed and
		// does not escape after super.onDestroy.
		try
		{
			if (qrBitmap != null)
				qrBitmap.recycle();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 订单视图点击事件
	 */
	private View.OnClickListener	orderClickListener	= new PayGatheringTagClickListener(this);

	/**
	 * Like the other listener fields, this is built when the activity object is constructed and is
	 * handed this activity before onCreate runs.
	 */
	ResponseListener<OrderPayResult>	orderPayCallback	= new PayGatheringOrderDetailsListener(this);

	@Override
	public void onClick(View v)
	{
		try
		{
			// Drops clicks while a DialogToast dialog is up. Every request below opens that dialog
			// first, so a second tap cannot start a duplicate request.
			if (payOrderInfo == null || DialogToast.isDialogShowing())
				return;

			switch (v.getId())
			{
			case R.id.pay_gathering_other_pracel_text: // 其他包裹
				if (otherParcelExpanded)
				{
					otherParcelExpanded = false;
					// Covers the same children, from index 2 to the end, as the collapse done in
					// loadOrders.
					for (int i = orderLayout.getChildCount() - 1; i >= 2; i--)
					{
						orderLayout.getChildAt(i).setVisibility(View.GONE);
					}
					otherParcelText.setText(R.string.pay_gathering_other_pracel_open);
				}
				else
				{
					otherParcelExpanded = true;
					for (int i = orderLayout.getChildCount() - 1; i >= 2; i--)
					{
						orderLayout.getChildAt(i).setVisibility(View.VISIBLE);
					}
					otherParcelText.setText(R.string.pay_gathering_other_pracel_close);
				}
				break;

			case R.id.pay_gathering_qrcode_layout: // 二维码
				// Only QR code goes through pay(), which first fetches details. The other channels
				// call ApiClient directly.
				payType = "QRCODE";
				pay(payOrderInfo, payType, payInfo, extraInfo);
				break;

			case R.id.pay_gathering_swiping_card_layout: // 刷卡
				paySwipingCard();
				break;

			case R.id.pay_gathering_wx_layout: // 微信
				// Example: a totalAmount of 350 with a wxLimit of 300 shows the over-limit toast
				// and sends nothing. At exactly 300 the request is sent.
				if (totalAmount <= payOrderInfo.wxLimit)
				{
					DialogToast.showDialog(PayGatheringActivity.this, false, false, null);
					ApiClient.getInstance().fetchPair(payOrderInfo.orderId, "WEIXIN", wxPayCallback);
				}
				else
				{
					DialogToast.showToast(this, getString(R.string.pay_gathering_exceed_wx_prompt, payOrderInfo.wxLimit));
				}
				break;

			case R.id.pay_gathering_alipay_layout: // 支付宝
				// Follows the same limit rule as WeChat but uses alipayLimit, the "ALIPAY" type
				// and its own callback.
				if (totalAmount <= payOrderInfo.alipayLimit)
				{
					DialogToast.showDialog(PayGatheringActivity.this, false, false, null);
					ApiClient.getInstance().fetchPair(payOrderInfo.orderId, "ALIPAY", alipayCallback);
				}
				else
				{
					DialogToast.showToast(this, getString(R.string.pay_gathering_exceed_alipay_prompt, payOrderInfo.alipayLimit));
				}
				break;

			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 刷卡
	 */
	private void paySwipingCard()
	{
		// Checks the modes in the fixed priority swipe, insert, tap. All three share posLimit, and
		// each calls a different ApiClient method with its own listener. With no flag set nothing
		// happens, though loadOrders already hides the card row in that case.
		if (payOrderInfo.supportPosSwipe)
		{
			if (totalAmount <= payOrderInfo.posLimit)
			{
				DialogToast.showDialog(this, false, false, null);
				ApiClient.getInstance().fetchStatus(payOrderInfo.orderId, posSwipeCallback);
			}
			else
			{
				DialogToast.showToast(this, getString(R.string.pay_gathering_exceed_pos_prompt, payOrderInfo.posLimit));
			}
		}
		else if (payOrderInfo.supportPosInsert)
		{
			if (totalAmount <= payOrderInfo.posLimit)
			{
				DialogToast.showDialog(this, false, false, null);
				ApiClient.getInstance().fetchDetailById(payOrderInfo.orderId, posInsertCallback);
			}
			else
			{
				DialogToast.showToast(this, getString(R.string.pay_gathering_exceed_pos_prompt, payOrderInfo.posLimit));
			}
		}
		else if (payOrderInfo.supportPosTap)
		{
			if (totalAmount <= payOrderInfo.posLimit)
			{
				DialogToast.showDialog(this, false, false, null);
				ApiClient.getInstance().fetchAccount(payOrderInfo.orderId, posTapCallback);
			}
			else
			{
				DialogToast.showToast(this, getString(R.string.pay_gathering_exceed_pos_prompt, payOrderInfo.posLimit));
			}
		}
	}

	/**
	 * 微信支付回调
	 */
	private ResponseListener<BaseResponse>	wxPayCallback	= new PayGatheringWeixinListener(this);

	/**
	 * 支付宝支付回调
	 */
	private ResponseListener<BaseResponse>	alipayCallback	= new PayGatheringAlipayListener(this);

	/**
	 * POS刷卡回调
	 */
	private ResponseListener<OrderDetailResult>	posSwipeCallback	= new PayGatheringPosListener(this);

	/**
	 * POS插卡回调
	 */
	private ResponseListener<OrderDetailResult>	posInsertCallback	= new PayGatheringTsPosListener(this);

	/**
	 * POS闪付回调
	 */
	private ResponseListener<OrderDetailResult>	posTapCallback	= new PayGatheringXgdPosListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// Request code 0 is decided by the "error_code" extra, not by resultCode. The result
			// stays "FAILED" unless the code is "0", and only then are the terminal details
			// uploaded. The result is submitted in both cases.
			if (requestCode == 0)
			{
				if (data != null && data.getExtras() != null)
				{
					String outTradeNo = data.getStringExtra("match_order_id");
					String errorCode = data.getStringExtra("error_code");
					String result = "FAILED";
					if (errorCode.equals("0"))
					{
						result = "SUCCESS";

						uploadPosResult(data);
					}

					// 提交支付结果
					DialogToast.showDialog(PayGatheringActivity.this, false, false, null);
					// The cast requires payInfo to be an OrderDetail. Otherwise the exception
					// lands in the catch below and nothing is submitted. The signature is the MD5
					// of signPrefix + orderId + signSuffix, joined in that order.
					OrderDetail tad = (OrderDetail) payInfo;
					String signTab = CommonUtil.md5(tad.signPrefix + tad.orderId + tad.signSuffix);
					ApiClient.getInstance().submitOrder(payOrderInfo.orderId, outTradeNo, result, signTab, tad.agentId, reportCallback);
				}
			}
			else if (requestCode == 1 && resultCode == RESULT_OK && payType != null)
			{
				// 证件信息界面返回
				if (data != null)
				{
					// Requires RESULT_OK and a payType chosen earlier. The returned payer fields
					// are written onto payOrderInfo before pay() repeats the same request.
					payOrderInfo.payerName = data.getStringExtra("payerName");
					payOrderInfo.idNum = data.getStringExtra("idNum");
					payOrderInfo.phone = data.getStringExtra("phone");
					pay(payOrderInfo, payType, payInfo, extraInfo);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 支付流程
	 * 
	 * @param orderGroup 所有订单
	 * @param payType 支付类型
	 */
	final void pay(PayOrderInfo orderGroup, String payType, BaseOrderInfo info, String extra)
	{
		// Shows the blocking dialog, then fetches details for the group's orderId. All four
		// arguments travel inside PayGatheringMallAddressCallback for the next step.
		DialogToast.showDialog(this, false, false, null);
		ApiClient.getInstance().fetchDetail(orderGroup.orderId, new PayGatheringMallAddressCallback(this, orderGroup, payType, info, extra));
	}

	/**
	 * 提交支付结果回调
	 */
	private ResponseListener	reportCallback	= new PayGatheringSuccessListener(this);

	/**
	 * 上传POS支付结果
	 */
	private void uploadPosResult(Intent data)
	{
		// Reads the terminal's result extras. Any that are missing become "" below, so the map
		// never holds a null value.
		String voucherNo = data.getStringExtra("match_order_id");
		String merchantId = data.getStringExtra("match_id");
		String merchantName = data.getStringExtra("match_name");
		String batchNo = data.getStringExtra("batch_id");
		String tradeDate = data.getStringExtra("transaction_time");
		String refNo = data.getStringExtra("reference_id");
		String bankName = data.getStringExtra("bank_name");
		String terminalNo = data.getStringExtra("terminal_id");
		String cardNo = data.getStringExtra("bank_no");

		Map<String, Object> map = new HashMap<>();
		// orderId and amount come from payInfo, not from the intent. submitMap gets a null
		// listener, so this upload's outcome is not handled here.
		map.put("orderId", payInfo.orderId);
		map.put("orderAmount", CommonUtil.formatNumberString(payInfo.amount));
		map.put("voucherNo", voucherNo == null ? "" : voucherNo);
		map.put("merchantName", merchantName == null ? "" : merchantName);
		map.put("merchantId", merchantId == null ? "" : merchantId);
		map.put("batchNo", batchNo == null ? "" : batchNo);
		map.put("tradeDate", tradeDate == null ? "" : tradeDate);
		map.put("refNo", refNo == null ? "" : refNo);
		map.put("bankName", bankName == null ? "" : bankName);
		map.put("cardNo", cardNo == null ? "" : cardNo);
		map.put("terminalNo", terminalNo == null ? "" : terminalNo);

		ApiClient.getInstance().submitMap(map, null);
	}

	/**
	 * 调用证件信息界面
	 */
	final void openCertificateInfo()
	{
		// Sends the current payer fields so that the certificate screen gets the values already on
		// payOrderInfo. Request code 1 matches the branch in onActivityResult that stores the
		// returned values and calls pay() again.
		Intent intent = new Intent();
		intent.setClass(PayGatheringActivity.this, CertificateInformationActivity.class);
		intent.putExtra("paymentType", payType);
		intent.putExtra("orderId", payOrderInfo.orderId);
		intent.putExtra("payerName", payOrderInfo.payerName);
		intent.putExtra("idNum", payOrderInfo.idNum);
		intent.putExtra("phone", payOrderInfo.phone);
		startActivityForResult(intent, 1);
	}

}
