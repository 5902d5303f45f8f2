/*
 * Shows the result of one paid order. loadOrder reads "orderId" from the launching intent; a
 * missing or empty id closes the screen at once, and any other id opens a blocking dialog and
 * requests the order through orderCallback. showOrders rebuilds one block per order, with a goods
 * list sized to its item count, and shows the sales-slip action only when status is 1. The click
 * listeners and API callbacks are separate classes that receive this activity when it is
 * constructed, and the fields left without private are reachable to them from the same package.
 * The back key leads to MainActivity unless the intent carried a "clear" extra.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.PaySuccessGoodsAdapter;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.widget.ResultFailLayout;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem;
import com.dravavel.seller.yhj.api.model.order.bean.PayOrderList;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.util.ArrayList;

/**
 * 付款成功
 */
public class PaySucceeActivity extends BaseActivity
{
	TextView				priceText;				// 商品总金额
	private LinearLayout	ordersLayout;			// 所有订单
	ResultFailLayout		resultFailLayout;
	private TextView		refreshBtn;
	private LinearLayout	buttonLayout;
	private LinearLayout	rightTextLayout;
	private LinearLayout	button1Layout;
	private LinearLayout	button2Layout;
	Button					printBtn;				// 打印按钮

	ArrayList<OrderItem>	orderList;			// 所有订单
	int						payType;
	String					payerName;
	String					totalAmount;
	String					payTime;
	String					orderId;				// 订单ID
	int						status;
	PayOrderList			cardTradeInfo;
	String					qrCodeContent;
	/**
	 * Null unless the launching intent had a "clear" extra. While null, the back key also calls
	 * ExitToActivityBefore(MainActivity.class).
	 */
	String					clearExtra				= null;
	/**
	 * Reset to false on every onResume.
	 */
	boolean					needRefresh				= false;

	String					linePrefix					= "         ";

	byte					labelFontStyle			= 1;
	byte					valueFontStyle			= 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_succee_layout);

		initViews();
		loadOrder();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		needRefresh = false;
	}

	/**
	 * 初始化控件
	 */
	private void initViews()
	{

		// Read before the views are set up so that the back-key rule holds from the start.
		clearExtra = getIntent().getStringExtra("clear");

		initTitleBar();
		priceText = (TextView) findViewById(R.id.pay_succee_price);
		ordersLayout = (LinearLayout) findViewById(R.id.pay_succee_orders_layout);
		resultFailLayout = (ResultFailLayout) findViewById(R.id.pay_succee_result_fail_layout);
		refreshBtn = (TextView) findViewById(R.id.result_fail_refresh_btn);
		refreshBtn.setOnClickListener(refreshListener);
		buttonLayout = (LinearLayout) findViewById(R.id.pay_succee_button_layout);
		button1Layout = (LinearLayout) findViewById(R.id.pay_succee_button_layout1);
		button1Layout.setOnClickListener(button1Listener);
		button2Layout = (LinearLayout) findViewById(R.id.pay_succee_button_layout2);
		button2Layout.setOnClickListener(button2Listener);
		printBtn = (Button) findViewById(R.id.pay_succee_print_btn);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		((TextView) findViewById(R.id.title_text)).setText(R.string.pay_succee);
		((LinearLayout) findViewById(R.id.title_left_btn)).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		rightTextLayout = (LinearLayout) findViewById(R.id.title_right_text_layout);
		rightTextLayout.setOnClickListener(rightTextListener);
		((TextView) findViewById(R.id.title_right_text_layout_text)).setText(R.string.sales_slip);
	}

	/**
	 * 读取订单
	 */
	private void loadOrder()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			orderId = intent.getStringExtra("orderId");
			// A null or empty orderId closes the screen without sending a request.
			if (orderId == null || "".equals(orderId))
			{
				finish();
			}
			else
			{
				DialogToast.showDialog(PaySucceeActivity.this, false, false, null);
				ApiClient.getInstance().fetchItem(orderId, orderCallback);
			}
		}
		else
		{
			finish();
		}
	}

	/**
	 * 显示所有订单
	 */
	final void showOrders()
	{
		// Clearing first lets showOrders run again without doubling the rows.
		ordersLayout.removeAllViews();

		if (orderList != null && orderList.size() > 0)
		{
			for (OrderItem g : orderList)
			{
				View view = LayoutInflater.from(PaySucceeActivity.this).inflate(R.layout.pay_succee_item_layout, null);
				((TextView) view.findViewById(R.id.pay_succee_item_order_id)).setText(g.mallOrder.requestId);
				PaySuccessGoodsAdapter adapter = new PaySuccessGoodsAdapter(PaySucceeActivity.this, g.mallOrder.agency);
				adapter.setGoodsList(g.mallOrder.goodsList);
				ListView listview = (ListView) view.findViewById(R.id.pay_succee_item_listview);
				listview.setAdapter(adapter);
				ViewGroup.LayoutParams parames = listview.getLayoutParams();
				// Fixes each goods list at 90dp plus one pixel per item. Example: if dpToPx
				// returns 270, three goods make the list (270 + 1) × 3 = 813 pixels tall.
				int height = CommonUtil.dpToPx(PaySucceeActivity.this, 90.0F) + 1;
				parames.height = height * g.mallOrder.goodsList.size();
				ordersLayout.addView(view);
			}

			// The sales-slip action in the title bar is shown only for status 1. With no orders
			// this block is skipped and its visibility is left unchanged.
			if (status == 1)
			{
				rightTextLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				rightTextLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 在后台线程执行任务
	 */
	final void reload()
	{
		// Each call starts a new plain Thread for PrintReceiptTask, so that task runs off the UI
		// thread.
		new Thread(new PrintReceiptTask(this)).start();
	}

	View.OnClickListener	printClickListener		= new PayRetryClickListener(this);

	private View.OnClickListener	rightTextListener	= new ReceiptClickListener(this);

	private View.OnClickListener	button1Listener		= new PayRequestClickListener(this);

	private View.OnClickListener	button2Listener		= new ScanCodeClickListener(this);

	ApiClient.ProfileCallback	payQueryCallback	= new MallAddressCallback(this);

	private View.OnClickListener	refreshListener		= new CancelClickListener(this);

	ApiClient.StoreCallback	refundCallback	= new ReceiptCallback(this);

	ApiClient.StoreCallback	reprintCallback	= new PayStatusCallback(this);

	/**
	 * The listener for the fetchItem request that loadOrder sends.
	 */
	ApiClient.SearchCallback	orderCallback	= new PaySucceedInfoCallback(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key always consumes the event and finishes. Without a "clear" extra it
			// first returns to MainActivity.
			if (clearExtra == null)
			{
				ExitToActivityBefore(MainActivity.class);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
