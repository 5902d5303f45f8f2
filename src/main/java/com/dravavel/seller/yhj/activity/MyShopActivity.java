/*
 * Shows the seller's shop: a header with the shop name and logo, and two tabs of goods, listed and
 * delisted, each held by its own fragment in one shared container, with a search fragment layered
 * over them. loadTab creates a tab's fragment on its first visit and otherwise re-sorts and
 * reloads it, using switchFragment to hide the previous fragment and add or show the new one.
 * currentTab, lastTab and currentFragment carry this state between calls. Results from other
 * screens can jump to a tab or open the search, and they set skipRefresh so that onRestart holds
 * back its reload once. Back closes a visible search before leaving.
 */
package com.dravavel.seller.yhj.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.model.ImageSize;
import com.dravavel.seller.yhj.activity.widget.ShopOfferFragment;
import com.dravavel.seller.yhj.activity.widget.ShopOfferUpFragment;
import com.dravavel.seller.yhj.activity.widget.ShopSearchFragment;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.widget.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的店铺
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyShopActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout infoLayout; //商铺信息
	
	private LinearLayout offerLayout, downLayout; //tab
	
	private TextView shopName, offerText, downText; //名称
	
	private ImageView shopPhoto, //头像
			offerImage, downImage, //tab image
			offerLine, downLine; //tab line
	
	private PullToRefreshScrollView scrollView; //scrollview滚动加载
	
	ShopOfferUpFragment offerFragment; //上架货品
	
	ShopOfferFragment downFragment; //下架货品
	
	private ShopSearchFragment searchFragment; //搜索页面
	
	/**
	 * Index of the selected tab: 0 for listed goods in offerFragment, 1 for delisted goods in
	 * downFragment. onClick and onActivityResult set it before calling loadTab.
	 */
	int currentTab=0; //当前tab
	
	/**
	 * Tab that loadTab last completed for. It starts at -1 so that no tab matches it, and tab
	 * clicks compare against it to avoid reloading the tab already shown.
	 */
	private int lastTab=-1; //上次加载的tab
	
	/**
	 * Set by onActivityResult. onRestart reads it once and then clears it, so one set flag
	 * suppresses exactly one page reload.
	 */
	private boolean skipRefresh=false; //跳过onRestart中的刷新
	
	/**
	 * Placeholder that is never added, so the first switchFragment call has a non-null fragment to
	 * hide. Afterwards it holds the fragment last switched to.
	 */
	private Fragment currentFragment=new Fragment();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_layout);
		
		// initViews must run before loadTab, because loadTab hands scrollView to the new fragment
		// and updateTabStyle writes to the tab views.
		initViews();
		
		//此处默认先加载上架货品
		loadTab();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the pages already loaded in the current tab's fragment. This is skipped while
		// the search overlay is showing, or when skipRefresh was set.
		if(!skipRefresh){
			if(searchFragment == null || searchFragment.isHidden()){
				if(currentTab == 0){
					if(offerFragment!=null){
						offerFragment.reloadLoadedPages();
					}
				}else{
					if(downFragment!=null){
						downFragment.reloadLoadedPages();
					}
				}
			}
		}
		// Cleared whether or not the reload ran, so a set flag covers a single restart.
		skipRefresh = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The header is refreshed from ShopManager on each resume, but not while the search
		// overlay is visible.
		if(searchFragment==null || searchFragment.isHidden()){
			showShopInfo(ShopManager.getInstance().getShopInfo()); //商铺信息头像和名字
		}
    }

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		initTitleBar();
		shopPhoto=(ImageView)findViewById(R.id.my_shop_photo);
		shopName=(TextView)findViewById(R.id.my_shop_name);
		scrollView=(PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		// Each listener below receives this activity. The info block and the tab views use the
		// activity's own onClick.
		scrollView.setOnRefreshListener(new MyShopRefreshListener(this));
		((TextView)findViewById(R.id.my_shop_search_btn)).setOnClickListener(new MyShopRefreshClickListener(this));
		((ImageView)findViewById(R.id.my_shop_search_img)).setOnClickListener(new MyShopReloadClickListener(this));
		((ImageView)findViewById(R.id.my_shop_search_scan)).setOnClickListener(new MyShopScanClickListener(this));
		
		infoLayout=(RelativeLayout)findViewById(R.id.my_shop_info);
		infoLayout.setOnClickListener(this);
		
		offerLayout=(LinearLayout)findViewById(R.id.my_shop_offer);
		downLayout=(LinearLayout)findViewById(R.id.my_shop_down);
		offerText=(TextView)findViewById(R.id.my_shop_offer_text);
		downText=(TextView)findViewById(R.id.my_shop_down_text);
		offerImage=(ImageView)findViewById(R.id.my_shop_offer_image);
		downImage=(ImageView)findViewById(R.id.my_shop_down_image);
		offerLine=(ImageView)findViewById(R.id.my_shop_offer_line);
		downLine=(ImageView)findViewById(R.id.my_shop_down_line);
		offerLayout.setOnClickListener(this);
		downLayout.setOnClickListener(this);
		
		// currentTab is still 0 here, so the listed-goods tab is highlighted before any fragment
		// loads.
		updateTabStyle(currentTab); //默认第一个
	}
	
	private void initTitleBar() {
		((TextView)findViewById(R.id.title_text)).setText(R.string.my_shop);
		((LinearLayout)findViewById(R.id.title_left_btn)).setOnClickListener(new MyShopCloseClickListener(this));
		LinearLayout rightTextLayout = (LinearLayout)findViewById(R.id.title_right_text_layout);
		rightTextLayout.setVisibility(View.VISIBLE);
	    rightTextLayout.setOnClickListener(new MyShopPublishClickListener(this));
		((TextView)findViewById(R.id.title_right_text_layout_text)).setText(getString(R.string.publish));
	}
	
	/**
	 * A null sInfo leaves the header as it is. A null shopName keeps the old name text, and a null or
	 * empty shopLogo keeps the old photo. Exceptions are only logged.
	 */
	private void showShopInfo(ShopInfo sInfo){
		if(sInfo!=null){
			try{
				if(sInfo.shopName != null){
					shopName.setText(sInfo.shopName);
				}
				if(sInfo.shopLogo != null && !"".equals(sInfo.shopLogo)){
					// The 200x200 size query is appended to shopLogo before it is handed over together
					// with the photo view.
					ImageLoader.getInstance().displayImage(
							new StringBuilder(sInfo.shopLogo)
							.append(ImageSize.SIZE_200X200.getQuery()).toString(),
							shopPhoto);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.my_shop_info:
				Intent infoIntent=new Intent();
				infoIntent.setClass(MyShopActivity.this, ShopInfoActivity.class);
				startActivity(infoIntent);
				break;
			case R.id.my_shop_offer: //上架货品
				currentTab=0;
				// Tapping the tab that is already loaded does nothing. Only a change of tab
				// reaches loadTab.
				if(lastTab!=currentTab){
					loadTab();
				}
				break;
			case R.id.my_shop_down: //下架货品
				currentTab=1;
				if(lastTab!=currentTab){
					loadTab();
				}
				break;
				
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void loadTab(){
		try {
			// isAdd marks a fragment created on an earlier visit, which is re-sorted and reloaded
			// after being shown. A newly created fragment gets no resetSort or reload call here.
			boolean isAdd=false;
			if(currentTab==0){ //上架货品
				if(offerFragment == null){
					offerFragment = new ShopOfferUpFragment();
					offerFragment.setPullToRefresh(scrollView);
					offerFragment.setActivity(MyShopActivity.this);
				}else{
					isAdd = true;
				}
				switchFragment(offerFragment);
				updateTabStyle(currentTab);
				if(isAdd){ //加过
					offerFragment.resetSort();
					offerFragment.reload();
				}
			}else{ //下架货品
				if(downFragment == null){
					downFragment = new ShopOfferFragment();
					downFragment.setPullToRefresh(scrollView);
					downFragment.setActivity(MyShopActivity.this);
				}else{
					isAdd = true;
				}
				switchFragment(downFragment);
				updateTabStyle(currentTab);
				if(isAdd){
					downFragment.resetSort();
					downFragment.reload();
				}
			}
			// Recorded only after the switch succeeds. If anything above throws, lastTab keeps its
			// old value, so the next tap on this tab tries again.
			lastTab = currentTab;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**fragment的切换*/
	public void switchFragment(Fragment f){
		// Switching to the fragment that is already current does nothing. Otherwise the current
		// one is hidden rather than removed, so each tab fragment keeps its state. The target is
		// added to the container on first use and only shown after that.
		if(currentFragment!=f){
			FragmentManager fm = getFragmentManager();
	 		FragmentTransaction ft = fm.beginTransaction();
	 		if(!f.isAdded()){
	 			ft.hide(currentFragment).add(R.id.my_shop_fragment,f).commit();
	 		}else{
	 			ft.hide(currentFragment).show(f).commit();
	 		}
	 		currentFragment = f;
		}
	}

	/**切换搜索*/
	public void toggleSearch(boolean isShow){
		// Created lazily on the first toggle, whichever way it goes.
		if(searchFragment==null){
			searchFragment=new ShopSearchFragment();
		}
		FragmentManager fm = getFragmentManager();
 		FragmentTransaction ft = fm.beginTransaction();
		if(isShow){
			// The first show adds the fragment. Later shows reveal it again and call reset on it.
			// Hiding is skipped when the fragment was never added.
			if(!searchFragment.isAdded()){
				ft.add(R.id.my_shop_search_fragment, searchFragment).commit();
			}else{
				ft.show(searchFragment).commit();
				searchFragment.reset();
			}
		}else if(searchFragment.isAdded()){
			ft.hide(searchFragment).commit();
		}
	}
	
	/**
	 * Position 0 colours the listed tab's text and underline red and the other tab's default and
	 * white; 1 does the reverse. Any other value changes nothing.
	 */
	private void updateTabStyle(int position){
		switch (position) {
		case 0:
			offerText.setTextColor(getResources().getColor(R.color.red));
			downText.setTextColor(getResources().getColor(R.color.default_text));
			offerImage.setBackgroundResource(R.drawable.ds_shop_iocn_on_select);
			downImage.setBackgroundResource(R.drawable.ds_shop_iocn_down);
			offerLine.setBackgroundColor(getResources().getColor(R.color.red));
			downLine.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 1:
			offerText.setTextColor(getResources().getColor(R.color.default_text));
			downText.setTextColor(getResources().getColor(R.color.red));
			offerImage.setBackgroundResource(R.drawable.ds_shop_iocn_on);
			downImage.setBackgroundResource(R.drawable.ds_shop_iocn_down_select);
			offerLine.setBackgroundColor(getResources().getColor(R.color.white));
			downLine.setBackgroundColor(getResources().getColor(R.color.red));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set for every result, cancelled ones included, so that onRestart skips its next reload.
		skipRefresh = true;
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				// Request 1: when isUpdate is set, a status of UP jumps to the listed tab and any
				// other non-empty status to the delisted tab. loadTab is called even when the tab
				// is unchanged, so an existing fragment is re-sorted and reloaded. An empty or
				// missing status reloads the current tab in place.
				boolean isUpdate = data.getBooleanExtra("isUpdate", false);
				if(isUpdate){
					String status=data.getStringExtra("status");
					if(status!=null && !"".equals(status)){
						// The search overlay is hidden first, so that the tab list is what shows
						// after the jump.
						if(searchFragment!=null && searchFragment.isVisible()){
							toggleSearch(false);
						}
						if("UP".equals(status)){ //已上架
							currentTab=0;
							loadTab();
						}else{
							currentTab=1;
							loadTab();
						}
					}else{
						if(currentTab==0){
							offerFragment.reload();
						}else{
							downFragment.reload();
						}
					}
				}
				break;
			case 2:
				// Request 2: the search overlay is shown, and when a result extra is present its
				// text is put into the search fragment.
				toggleSearch(true);
				String keyword = data.getStringExtra("result");
				if(keyword!=null){
					searchFragment.setSearchText(keyword);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOverride = false;
		// Back first closes a visible search overlay and consumes the key. Only otherwise does the
		// key reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchFragment!=null&&searchFragment.isVisible()) {
			toggleSearch(false);
			isOverride = true;
		}else{
			isOverride = super.onKeyDown(keyCode, event);
		}
		return isOverride;
	}
	
}
