/*
 * Shows the shop's today, accumulated and balance amounts in three text views. On each resume it
 * asks ShopManager for shop info, passing an EarningsListener, and at once shows whatever that
 * call returns. The listener may later call showEarnings again with a newer result. The inflated
 * view is kept in rootView and reused when the view is created again.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.util.CommonUtil;

public class EarningsFragment extends BaseFragment {
	private View rootView;
	private TextView todayView;
	private TextView accumulatedView;
	private TextView balanceView;
	private ShopManager.ShopInfoListener earningsListener = new EarningsListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate and bind only once; later calls return the same view, so the bound text views
		// stay valid.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.main_earnings_fragment_layout, null);
			bindViews(rootView);
		}
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		showEarnings(ShopManager.getInstance().loadShopInfo(earningsListener));
	}
	private void bindViews(View view) {
		initTitleBar(view);
		todayView = (TextView) view.findViewById(R.id.earnings_fragment_today);
		accumulatedView = (TextView) view.findViewById(R.id.earnings_fragment_accumulated);
		balanceView = (TextView) view.findViewById(R.id.earnings_fragment_balance);
		
	}
	private void initTitleBar(View view) {
		((TextView)view.findViewById(R.id.title_text)).setText(R.string.my_earnings);
		((LinearLayout)view.findViewById(R.id.title_left_btn)).setVisibility(View.GONE);
	}
	/**
	 * Null info leaves all three views as they are, and a null amount field shows "0.00". A value
	 * that fails to parse throws, is caught below, and leaves that view and the ones after it
	 * unchanged; e.g. a bad totalAmount still updates balance but not accumulated or today.
	 */
	void showEarnings(ShopInfo shopInfoVo) {
		
		try {
			if (shopInfoVo != null) {
				if (shopInfoVo.balance != null) {
					balanceView.setText(CommonUtil.formatThousands(Double.parseDouble(shopInfoVo.balance)));
				} else {
					balanceView.setText("0.00");
				}

				if (shopInfoVo.totalAmount != null) {
					accumulatedView.setText(CommonUtil.formatThousands(Double.parseDouble(shopInfoVo.totalAmount)));
				} else {
					accumulatedView.setText("0.00");
				}

				if (shopInfoVo.saleAmount != null) {
					todayView.setText(CommonUtil.formatThousands(Double.parseDouble(shopInfoVo.saleAmount)));
				} else {
					todayView.setText("0.00");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
