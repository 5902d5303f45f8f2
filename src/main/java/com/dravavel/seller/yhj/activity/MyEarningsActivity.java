/*
 * Shows the shop's today, accumulated and balance amounts from ShopInfo, formatted with thousands
 * separators. Each onResume asks ShopManager for the shop info, passing earningsCallback, and
 * shows the returned value at once. showEarnings is not private, so code outside this class can
 * call it again with new data.
 */
package com.dravavel.seller.yhj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.util.CommonUtil;

/**
 * 我的收益：今日收益、累计收益及账户余额
 */
public class MyEarningsActivity extends BaseActivity {

	private TextView todayEarningsText;

	private TextView accumulatedText;

	private TextView balanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_earnings_layout);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A null result leaves the three texts as they were.
		ShopInfo shopInfo = ShopManager.getInstance().loadShopInfo(
				earningsCallback);

		showEarnings(shopInfo);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		initTitleBar();

		todayEarningsText = (TextView) findViewById(R.id.my_earnings_today);
		accumulatedText = (TextView) findViewById(R.id.my_earnings_accumulated);
		balanceText = (TextView) findViewById(R.id.my_earnings_account_balance);
	}

	/**
	 * 初始化标题工具条
	 */
	private void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.my_earnings);

		LinearLayout backButton = (LinearLayout) findViewById(R.id.title_left_btn);
		backButton.setOnClickListener(new MyEarningsBackListener(this));
	}

	/**
	 * 获取商家信息更新回调
	 */
	private ShopManager.ShopInfoListener earningsCallback = new MyEarningsLoadCallback(this);

	final void showEarnings(ShopInfo shopInfo) {

		try {
			if (shopInfo != null) {

				// Each amount is a string parsed to double, and a missing one shows 0.00.
				// saleAmount feeds the today text and totalAmount feeds the accumulated text.
				if (shopInfo.balance != null) {
					balanceText.setText(CommonUtil.formatThousands(Double.parseDouble(shopInfo.balance)));
				} else {
					balanceText.setText("0.00");
				}

				if (shopInfo.totalAmount != null) {
					accumulatedText.setText(CommonUtil.formatThousands(Double.parseDouble(shopInfo.totalAmount)));
				} else {
					accumulatedText.setText("0.00");
				}

				if (shopInfo.saleAmount != null) {
					todayEarningsText.setText(CommonUtil.formatThousands(Double.parseDouble(shopInfo.saleAmount)));
				} else {
					todayEarningsText.setText("0.00");
				}
			}
		} catch (Exception e) {
			// A string that does not parse stops the update at that field, leaving it and any
			// later fields unchanged.
			e.printStackTrace();
		}
	}
}
