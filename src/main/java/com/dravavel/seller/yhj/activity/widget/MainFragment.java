/*
 * Home tab of the seller app: a header with account name, shop name, shop logo and withdrawable
 * balance, and a grid of six entries that each open another screen. On every resume it asks
 * ShopManager for shop info. It draws the value returned at once, and MainUserInfoCallback draws
 * the result passed to it later; both paths draw only while the fragment is added and visible.
 * Every tap goes through the one onClick switch on view id.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.MyEarningsActivity;
import com.dravavel.seller.yhj.activity.MyShopActivity;
import com.dravavel.seller.yhj.activity.OrderManagerViewPagerActivity;
import com.dravavel.seller.yhj.activity.PublishGoodsActivity;
import com.dravavel.seller.yhj.activity.QuickPaymentActivity;
import com.dravavel.seller.yhj.activity.SaleManagerActivity;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.user.UserInfoActivity;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.android.volley.toolbox.ImageLoader;

/**
 * 主页Fragment
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainFragment extends BaseFragment implements android.view.View.OnClickListener {
	
	/**
	 * Inflated once and kept, so views and listeners survive when the fragment's view is recreated
	 * and onCreateView returns the same tree.
	 */
	private View rootView;
	
	//以下为中间布局
	private LinearLayout item1Layout, item2Layout, item3Layout, item4Layout, item5Layout, item6Layout;
	private RelativeLayout userLayout;
	private ImageView userPhoto;//用户头像
	private TextView accountText, shopText, moneyText;//用户账号，门店，资产
	/**
	 * Created with the fragment and passed to every loadShopInfo call, so one callback object
	 * serves all resumes.
	 */
	private ShopManager.ShopInfoListener userInfoCallback = new MainUserInfoCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			// Inflated without a parent, so the container's layout params are not applied to the
			// root view.
			rootView = inflater.inflate(R.layout.main_fragment_layout, null);
			initViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		//设置用户信息
		ShopInfo shopInfo = ShopManager.getInstance().loadShopInfo(userInfoCallback);//取用户信息
		// Skipped when the fragment is detached or hidden, since getString and the views need the
		// attached fragment.
		if(isAdded() && isVisible()){
			updateUserInfo(shopInfo);
		}
	}

	/**
	 * 初始化页面控件
	 * @param container
	 */
	private void initViews(View container) {
		//初始化个人信息
		userLayout = (RelativeLayout)container.findViewById(R.id.main_user_layout);//用户信息布局
		userLayout.setOnClickListener(this);
		RelativeLayout moneyLayout = (RelativeLayout)container.findViewById(R.id.main_money_layout);
		moneyLayout.setOnClickListener(this);
		userPhoto = (ImageView)container.findViewById(R.id.main_user_photo);
		accountText = (TextView)container.findViewById(R.id.main_user_account);
		shopText = (TextView)container.findViewById(R.id.main_user_shop);
		moneyText = (TextView)container.findViewById(R.id.main_money_text);
		//初始化中间布局
		item1Layout = (LinearLayout)container.findViewById(R.id.main_center_item1_layout);
		item1Layout.setOnClickListener(this);
		item2Layout = (LinearLayout)container.findViewById(R.id.main_center_item2_layout);
		item2Layout.setOnClickListener(this);
		item3Layout = (LinearLayout)container.findViewById(R.id.main_center_item3_layout);
		item3Layout.setOnClickListener(this);
		item4Layout = (LinearLayout)container.findViewById(R.id.main_center_item4_layout);
		item4Layout.setOnClickListener(this);
		item5Layout = (LinearLayout)container.findViewById(R.id.main_center_item5_layout);
		item5Layout.setOnClickListener(this);
		item6Layout = (LinearLayout)container.findViewById(R.id.main_center_item6_layout);
		item6Layout.setOnClickListener(this);
	}
	
	/**
	 * 刷新用户信息
	 * @param userInfo
	 */
	void updateUserInfo(ShopInfo userInfo){
		// Null fields leave their text views as they were; all steps share one try, so an
		// exception stops the later steps but keeps the text already set.
		if(userInfo != null){
			try{
				//设置用户信息
				if(userInfo.userName != null){
					accountText.setText(getString(R.string.main_user_manage) + userInfo.userName);
				}
				if(userInfo.shopName != null){
					shopText.setText(getString(R.string.main_user_shop) + userInfo.shopName);
				}
				if(userInfo.shopLogo != null && !"".equals(userInfo.shopLogo)){//用户头像
					// A new Volley ImageLoader is built per call over the application's shared
					// bitmap queue and image cache, so repeated loads can come from that cache.
					ImageLoader imageLoader = new ImageLoader(ApplicationController.getInstance().getBitmapQueue(), ApplicationController.getInstance().getImageCache());
					// Zero default and error resource ids make the view keep its current image
					// while loading and on error.
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(userPhoto, 0, 0);
					// For example, logo.png is requested as logo.png?w=200&h=200.
					imageLoader.get(userInfo.shopLogo + "?w=200&h=200", listener);
				}
				if(userInfo.balance != null && !"".equals(userInfo.balance)){//可提现资产
					// balance is a string: "1234.5" is parsed to 1234.5 and formatted by
					// CommonUtil.formatThousands, while non-numeric text throws
					// NumberFormatException into the catch and the old text stays.
					moneyText.setText(CommonUtil.formatThousands(Double.parseDouble(userInfo.balance)));
				}
				else{
					moneyText.setText("0.00");
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页面点击事件响应
	 */
	@Override
	public void onClick(View view) {
		// A fresh Intent per tap; ids without a case fall through and nothing starts.
		Intent intent = new Intent();
		switch(view.getId()){
		case R.id.main_user_layout://用户信息布局
			intent.setClass(getActivity(), UserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.main_money_layout://可提现资产布局
			intent.setClass(getActivity(), MyEarningsActivity.class);
			startActivity(intent);
			break;
		case R.id.main_center_item1_layout://快捷收款
			intent.setClass(getActivity(), QuickPaymentActivity.class);
			startActivity(intent);
			break;
		case R.id.main_center_item2_layout://发布商品
			intent.setClass(getActivity(), PublishGoodsActivity.class);
			startActivity(intent);
			break;
		case R.id.main_center_item3_layout://订单管理
			intent.setClass(getActivity(), OrderManagerViewPagerActivity.class);
			startActivity(intent);
			break;
		case R.id.main_center_item4_layout://销售管理
			intent.setClass(getActivity(), SaleManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.main_center_item5_layout://我的店铺
			intent.setClass(getActivity(), MyShopActivity.class);
			startActivity(intent);
			break;
		// Opens MyEarningsActivity, the same screen as the balance area.
		case R.id.main_center_item6_layout:
			intent.setClass(getActivity(), MyEarningsActivity.class);
			startActivity(intent);
			break;
		}
	}

}
