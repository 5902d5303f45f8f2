/*
 * Hosts the home screen: a bottom menu of four tabs swaps one of four fragments into
 * main_center_layout and highlights the chosen tab. onCreate reads the launch Intent, binds the
 * menu, shows the home fragment, starts BaseService unless the Intent was a payment notice, and
 * then dismisses any progress dialog. The four fragments are created once in initFragments and
 * reused on every switch. currentFragment tracks the one shown, and both onClick and onKeyDown
 * depend on it. Back asks the current fragment first, then returns to the home tab, and only from
 * the home tab stops the POS connection and exits.
 */
package com.dravavel.seller.yhj.activity;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.widget.BaseFragment;
import com.dravavel.seller.yhj.activity.widget.EarningsFragment;
import com.dravavel.seller.yhj.activity.widget.GoodsShelfFragment;
import com.dravavel.seller.yhj.activity.widget.MainFragment;
import com.dravavel.seller.yhj.activity.widget.SettingFragment;
import com.dravavel.seller.yhj.pos.bluetooth.connect.BluetoothConnector;
import com.dravavel.seller.yhj.pos.parser.CommandSession;
import com.dravavel.seller.yhj.pos.mpos.PosManager;
import com.dravavel.seller.yhj.service.BaseService;

/**
 * 首页
 * 
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener{
	/** 底部菜单 - 左一 */
	private LinearLayout menuItem1Layout;
	/** 底部菜单 - 左一图标 */
	private ImageView menuItem1Image;
	/** 底部菜单 - 左一文字 */
	private TextView menuItem1Text;
	/** 底部菜单 - 左二 */
	private LinearLayout menuItem2Layout;
	/** 底部菜单 - 左二图标 */
	private ImageView menuItem2Image;
	/** 底部菜单 - 左二文字 */
	private TextView menuItem2Text;
	/** 底部菜单 - 右一 */
	private LinearLayout menuItem3Layout;
	/** 底部菜单 - 右一图标 */
	private ImageView menuItem3Image;
	/** 底部菜单 - 右一文字 */
	private TextView menuItem3Text;
	/** 底部菜单 - 右二 */
	private LinearLayout menuItem4Layout;
	/** 底部菜单 - 右二图标 */
	private ImageView menuItem4Image;
	/** 底部菜单 - 右二文字 */
	private TextView menuItem4Text;

	/** 首页Fragment */
	private BaseFragment homeFragment;
	/** 货品Fragment */
	private BaseFragment  goodsFragment;
	/** 收益Fragment */
	private BaseFragment  incomeFragment;
	/** 配置Fragment */
	private  BaseFragment settingsFragment;

	/** 当前显示的Fragment */
	private BaseFragment  currentFragment;

	/** 获取屏幕参数 */
	private DisplayMetrics metrics = new DisplayMetrics();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.main_layout);
		// 获取屏幕参数
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// handleIntent returns false only for a status of pay, so a payment Intent opens
		// PaySucceeActivity without starting BaseService; a plain launch with no extras returns
		// true and starts it.
		boolean isStartService= handleIntent(getIntent());
		initMenuViews();
		initFragments();
		if(isStartService){//启动服务
			Intent intent =new Intent();
			intent.setClass(this, BaseService.class);
			startService(intent);
		}
		// 关闭进度条
		try {
			// Any exception from dismissDialog is printed so it cannot abort onCreate.
			DialogToast.dismissDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new Intent delivered to this running instance is routed the same way, but its return
		// value is ignored, so BaseService is not started from here.
		handleIntent(intent);
	}
	
	private boolean handleIntent(Intent intent){
		if(intent!=null){
			String status=intent.getStringExtra("status");
			// Status pay with an orderId opens PaySucceeActivity carrying that id; pay with a null
			// or empty orderId opens nothing, yet still returns false.
			if(status!=null&&"pay".equals(status)){//收款
				String orderId=intent.getStringExtra("orderId");				
				if(orderId==null||"".equals(orderId)){					
				}else{
					Intent intents = new Intent();
					intents.setClass(this, PaySucceeActivity.class);
					intents.putExtra("orderId", orderId);
					startActivity(intents);
				}
			}else{
				return true;
			}
		}else{
			return true;
		}
		return false;
	}
	/**
	 * 初始菜单按钮
	 */
	private void initMenuViews() {
		// Each of the four tab layouts uses this activity's onClick; the image and text views are
		// kept for updateMenuColors.
		menuItem1Layout = (LinearLayout) findViewById(R.id.main_menu_item1_layout);
		menuItem1Layout.setOnClickListener(this);
		menuItem1Image = (ImageView) findViewById(R.id.main_menu_item1_image);
		menuItem1Text = (TextView) findViewById(R.id.main_menu_item1_text);
		menuItem2Layout = (LinearLayout) findViewById(R.id.main_menu_item2_layout);
		menuItem2Layout.setOnClickListener(this);
		menuItem2Image = (ImageView) findViewById(R.id.main_menu_item2_image);
		menuItem2Text = (TextView) findViewById(R.id.main_menu_item2_text);
		menuItem3Layout = (LinearLayout) findViewById(R.id.main_menu_item3_layout);
		menuItem3Layout.setOnClickListener(this);
		menuItem3Image = (ImageView) findViewById(R.id.main_menu_item3_image);
		menuItem3Text = (TextView) findViewById(R.id.main_menu_item3_text);
		menuItem4Layout = (LinearLayout) findViewById(R.id.main_menu_item4_layout);
		menuItem4Layout.setOnClickListener(this);
		menuItem4Image = (ImageView) findViewById(R.id.main_menu_item4_image);
		menuItem4Text = (TextView) findViewById(R.id.main_menu_item4_text);
	}

	
	/** 初始化4个Fragment */
	@SuppressLint("NewApi")
	public void initFragments() {
		homeFragment = new MainFragment();
		goodsFragment = new GoodsShelfFragment();
		incomeFragment= new EarningsFragment();
		settingsFragment=new SettingFragment();

		// Only homeFragment is attached at start; the other three wait until their tab is chosen,
		// and currentFragment is set to match.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.main_center_layout, homeFragment);
		ft.commit();
		currentFragment=homeFragment;
	}

	/** 点击菜单更新颜色
	 * see {@link MainActivity#onClick(View)}*/
	private void updateMenuColors(int id) {
		// Exactly one tab gets its light drawable and green text while the other three get the
		// normal drawable and menu_text_color; an id other than the four tab layouts changes
		// nothing.
		switch (id) {
		case R.id.main_menu_item1_layout:
			menuItem1Image.setBackgroundResource(R.drawable.main_buttom_main_light_img);
			menuItem2Image.setBackgroundResource(R.drawable.main_buttom_goods_img);
			menuItem3Image.setBackgroundResource(R.drawable.main_buttom_income_img);
			menuItem4Image.setBackgroundResource(R.drawable.main_buttom_setting_img);
			menuItem1Text.setTextColor(getResources().getColor(R.color.green));
			menuItem2Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			menuItem3Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			menuItem4Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			break;
		case R.id.main_menu_item2_layout:
			menuItem1Image.setBackgroundResource(R.drawable.main_buttom_main_img);
			menuItem2Image.setBackgroundResource(R.drawable.main_buttom_goods_light_img);
			menuItem3Image.setBackgroundResource(R.drawable.main_buttom_income_img);
			menuItem4Image.setBackgroundResource(R.drawable.main_buttom_setting_img);
			menuItem1Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			menuItem2Text.setTextColor(getResources().getColor(R.color.green));
			menuItem3Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			menuItem4Text.setTextColor(getResources().getColor(R.color.menu_text_color));

			break;
		case R.id.main_menu_item3_layout:
			menuItem1Image.setBackgroundResource(R.drawable.main_buttom_main_img);
			menuItem2Image.setBackgroundResource(R.drawable.main_buttom_goods_img);
			menuItem3Image.setBackgroundResource(R.drawable.main_buttom_income_light_img);
			menuItem4Image.setBackgroundResource(R.drawable.main_buttom_setting_img);
			menuItem1Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			menuItem2Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			menuItem3Text.setTextColor(getResources().getColor(R.color.green));
			menuItem4Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			break;
		case R.id.main_menu_item4_layout:

			menuItem1Image.setBackgroundResource(R.drawable.main_buttom_main_img);
			menuItem2Image.setBackgroundResource(R.drawable.main_buttom_goods_img);
			menuItem3Image.setBackgroundResource(R.drawable.main_buttom_income_img);
			menuItem4Image.setBackgroundResource(R.drawable.main_buttom_setting_light_img);
			menuItem1Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			menuItem2Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			menuItem3Text.setTextColor(getResources().getColor(R.color.menu_text_color));
			menuItem4Text.setTextColor(getResources().getColor(R.color.green));

			break;
		}

	}
	@Override
	public void onClick(View v) {
		try {
			synchronized (currentFragment) {
				// A transaction is started for any clicked view, and replace swaps the reused
				// fragment instance into main_center_layout; currentFragment is updated so back
				// handling sees the new tab.
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				switch (v.getId()) {
					case R.id.main_menu_item1_layout:	
	
						ft.replace(R.id.main_center_layout, homeFragment);			
						currentFragment=homeFragment;
						break;
					case R.id.main_menu_item2_layout:	

						ft.replace(R.id.main_center_layout, goodsFragment);
						currentFragment=goodsFragment;
						break;
					case R.id.main_menu_item3_layout:	
						ft.replace(R.id.main_center_layout,incomeFragment);
						currentFragment=incomeFragment;
						break;
					case R.id.main_menu_item4_layout:	
						ft.replace(R.id.main_center_layout, settingsFragment);
						currentFragment=settingsFragment;
						break;
				}
				// Commit and recolouring run after every click, so an unmatched id commits an
				// empty transaction and leaves the colours as they were.
				ft.commit();//提交事务
				updateMenuColors(v.getId());//更新底部菜单颜色
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// When the current fragment's onBackPressed returns true, the key is taken and nothing
			// else happens here.
			if (!currentFragment.onBackPressed()) {
				// Back on the visible home fragment exits. The command session is stopped if the
				// Bluetooth connector reports a connection, and the POS manager is disconnected.
				// Any error there is ignored, so ExitAllActivity(false) still runs.
				if(homeFragment.isAdded()&&homeFragment.isVisible()){//首页退出程序
					try {
						if(BluetoothConnector.getInstance(getApplicationContext()).isConnected()){
							CommandSession.getInstance().stop();
						}
						PosManager.disconnect();
					} catch (Exception e) {
					}
					ExitAllActivity(false);
				}else{
					// From any other tab, back returns to the home fragment and recolours the menu
					// as if the home tab had been tapped.
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.main_center_layout, homeFragment);			
					currentFragment=homeFragment;
					ft.commit();
					updateMenuColors(R.id.main_menu_item1_layout);
				}
			}
			// The back key always returns true here, so it never reaches super.onKeyDown.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
