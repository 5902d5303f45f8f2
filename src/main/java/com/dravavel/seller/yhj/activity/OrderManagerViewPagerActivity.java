/*
 * Shows the seller's orders in four swipeable pages: not paid, not sent, sent and all. Above them
 * sit a tab row and a search box. Tab clicks and an "index" extra in a new intent move the
 * ViewPager. refreshOrders recolors the tabs, resets every page and hands the trimmed search text
 * to the selected page. currentIndex and lastIndex hold the selection. Three flags link onRestart,
 * onActivityResult, onNewIntent and onResume so that returning to the screen reloads the visible
 * page at most once.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.widget.BaseLayout;
import com.dravavel.seller.yhj.activity.widget.OrderManagerAllLayout;
import com.dravavel.seller.yhj.activity.widget.OrderManagerNotPayLayout;
import com.dravavel.seller.yhj.activity.widget.OrderManagerNotSendLayout;
import com.dravavel.seller.yhj.activity.widget.OrderManagerSendLayout;

import java.util.ArrayList;

public class OrderManagerViewPagerActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout notPaymentLayout; 
	private TextView notPaymentText;
	private ImageView notPaymentImage;
	
	private RelativeLayout notSendLayout;
	private TextView notSendText; 
	private ImageView notSendImage;
	
	private RelativeLayout sendLayout; 
	private TextView sendText; 
	private ImageView sendImage;
	
	private RelativeLayout allLayout; 
	private TextView allText; 
	private ImageView allImage;
	 
	private TextView searchSubmitText;
	/**
	 * Its trimmed text is the search key that refreshOrders passes to the selected page.
	 */
	EditText searchEdit;
	ImageView searchDeleteButton;  
	private ImageView searchScanButton;
	
	private ViewPager viewPager;
	private BaseLayout notSendPage;
	private BaseLayout notPayPage;
	private BaseLayout sendPage;
	private BaseLayout allPage;
	/**
	 * Pager position from 0 to 3. The order is not paid, not sent, sent, all, the same order used
	 * by initPages, getPage and updateTabColors.
	 */
	int currentIndex;	
	/**
	 * Index of the last completed refresh. onClick compares against it so that clicking the tab
	 * already shown does not move the pager.
	 */
	private int lastIndex; 
	/**
	 * Set when a started activity returns. While set, onNewIntent ignores tab requests and
	 * onResume skips its reload. indexChangedByIntent tells onResume that onNewIntent already
	 * switched pages. restarted marks that onRestart ran. onResume clears all three flags.
	 */
	private boolean returningFromActivity;
	private boolean indexChangedByIntent = false;
	private boolean restarted = false;
	
	private DisplayMetrics displayMetrics = new DisplayMetrics(); 
	
	private OnKeyListener searchKeyListener = new OrderSearchKeyListener(this);
	private OnTouchListener tabTouchListener = new OrderManagerTouchListener(this); 
	private TextWatcher searchTextWatcher = new OrderSearchTextWatcher(this); 
	private OnPageChangeListener pageChangeListener = new OrderManagerPageChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initViews, because every findViewById call depends on it.
		setContentView(R.layout.order_manager_viewpager_layout);
		 
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		
		Intent intent = getIntent();
		if (intent != null) {
			// With no "index" extra, the screen opens on position 0, the not-paid page.
			currentIndex = intent.getIntExtra("index", 0);
		}
		
		// initViews must run first: initPages uses viewPager, and its refreshOrders call reads
		// searchEdit and the tab views.
		initViews();
		initPages(); 
	} 

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// -1 means no tab was requested. An intent without the extra therefore leaves the page
		// unchanged.
		int index = -1;
		if (intent != null) {
			index = intent.getIntExtra("index", -1); 
		} 
		
		try {
			// Example: on page 0, an intent with index 2 moves the pager to page 2. If a started
			// activity just returned, or index equals currentIndex, nothing happens.
			if (!returningFromActivity && (index != -1) && (index != currentIndex)) {
				currentIndex = index;
				viewPager.setCurrentItem(currentIndex);	
				indexChangedByIntent = true; 
			} 
		} catch (Exception e) {
			e.printStackTrace(); 
		}  
		// Overwrites the extra with -1, which this method treats as "no tab requested".
		intent.putExtra("index", -1);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// onRestart runs only after the activity was stopped, so the first onResume after onCreate
		// does not reload.
		restarted = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the visible page when the screen comes back, unless an activity result or a new
		// intent already handled the return. Results arrive after onRestart, so this runs here.
		if (restarted && !returningFromActivity && !indexChangedByIntent) {
			// Reloads only the page at currentIndex; the other three pages are left as they are.
			getPage(currentIndex).reload();
		}
		// Clearing all three flags here means each one covers a single return to the screen.
		restarted = false;
		indexChangedByIntent = false;
		returningFromActivity = false;
	}
	  
	/**
	 * Finds the search and tab views and registers this activity as their click listener. The four
	 * tab layouts and the pager also share one touch listener.
	 */
	private void initViews() { 
		initTitleBar();  
		
		searchSubmitText = (TextView) findViewById(R.id.order_manager_search_submit); 
		searchSubmitText.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.order_manager_search_edit);
		searchEdit.setOnKeyListener(searchKeyListener); 
		searchDeleteButton = (ImageView) findViewById(R.id.order_manager_search_delete);
		searchEdit.addTextChangedListener(searchTextWatcher);
		
		searchScanButton = (ImageView) findViewById(R.id.order_manager_search_scan);
		searchScanButton.setOnClickListener(this);
		searchDeleteButton.setOnClickListener(this);
		
		notPaymentLayout = (RelativeLayout) findViewById(R.id.order_manager_not_payment_layout);
		notPaymentLayout.setOnClickListener(this);
		notPaymentLayout.setOnTouchListener(tabTouchListener);
		
		notPaymentText = (TextView) findViewById(R.id.order_manager_not_payment_text);
		notPaymentImage = (ImageView) findViewById(R.id.order_manager_not_payment_image); 
		
		notSendLayout = (RelativeLayout) findViewById(R.id.order_manager_not_send_orders_layout);
		notSendLayout.setOnClickListener(this);
		notSendLayout.setOnTouchListener(tabTouchListener);
		
		notSendText = (TextView) findViewById(R.id.order_manager_not_send_orders_text);
		notSendImage = (ImageView) findViewById(R.id.order_manager_not_send_orders_image);
		
		sendLayout = (RelativeLayout) findViewById(R.id.order_manager_send_layout);
		sendLayout.setOnClickListener(this);
		sendLayout.setOnTouchListener(tabTouchListener);
		
		sendText = (TextView) findViewById(R.id.order_manager_send_text);
		sendImage = (ImageView) findViewById(R.id.order_manager_send_image);
		
		allLayout = (RelativeLayout) findViewById(R.id.order_manager_all_layout);
		allLayout.setOnClickListener(this);
		allLayout.setOnTouchListener(tabTouchListener);
		
		allText = (TextView) findViewById(R.id.order_manager_all_text);
		allImage = (ImageView) findViewById(R.id.order_manager_all_image);  
		
		viewPager = (ViewPager) findViewById(R.id.order_manager_viewPager); 
		viewPager.setOnTouchListener(tabTouchListener);	
		
	}
	
	private void initTitleBar() { 
		TextView title = (TextView) findViewById(R.id.title_text); 
		title.setText(R.string.order_manager);
		
		LinearLayout left = (LinearLayout) findViewById(R.id.title_left_btn); 
		left.setOnClickListener(new OrderManagerCloseClickListener(this));
	}
 
	/**
	 * Builds the four pages, each with a null first argument and this activity. The order of the
	 * add calls, not the order of construction, fixes the pager positions: notPayPage 0,
	 * notSendPage 1, sendPage 2, allPage 3.
	 */
	private void initPages() {
		ArrayList<BaseLayout> layouts = new ArrayList<BaseLayout>();  
		notSendPage = new OrderManagerNotSendLayout(null, this); 
		notPayPage = new OrderManagerNotPayLayout(null, this);
		sendPage = new OrderManagerSendLayout(null, this);
		allPage = new OrderManagerAllLayout(null, this);
		
		layouts.add(notPayPage);
		layouts.add(notSendPage);		
		layouts.add(sendPage);
		layouts.add(allPage);
		
		LayoutPagerAdapter adapter = new LayoutPagerAdapter(layouts);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		// Selects the start page from the intent. refreshOrders is then called directly so that
		// this page gets its first load with the current search key.
		viewPager.setCurrentItem(currentIndex); 
		adapter.notifyDataSetChanged();
		refreshOrders(currentIndex); 
	}  
 
	/**
	 * Maps a pager position to its page using the same order as initPages. Any index outside 0 to
	 * 3 yields null.
	 */
	private BaseLayout getPage(int index) {
		BaseLayout page = null;
		switch (index) {
			case 0:
				page = notPayPage; 
				break;
			case 1:
				page = notSendPage; 
				break;
			case 2:
				page = sendPage; 
				break;
			case 3:
				page = allPage;
				break;
			default:
				break;
		} 
		return page;
	}
   
	/**
	 * Order matters. Tabs are recolored first, then all four pages are reset, then only the chosen
	 * page receives the key. Example: index 1 with search text " A12 " turns tab 1 red, resets
	 * every page and calls notSendPage.onMessage("A12"). The indices are stored last, so an
	 * exception earlier leaves them unchanged.
	 */
	final void refreshOrders(int index) {
		try {
			String key = searchEdit.getText().toString().trim();		
			updateTabColors(index); 
			notPayPage.onReset();
			notSendPage.onReset();
			sendPage.onReset();
			allPage.onReset();
			
			BaseLayout child = getPage(index);
			child.onMessage(key);
			
			lastIndex = index;
			currentIndex = index;
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * The selected tab gets red text and a red underline image. The other three get default text
	 * color and a white image. An index outside 0 to 3 changes nothing.
	 */
	private void updateTabColors(int index) {
		switch (index) {
			case 0:
				notPaymentText.setTextColor(getResources().getColor(R.color.red));
				notSendText.setTextColor(getResources().getColor(R.color.default_text));
				sendText.setTextColor(getResources().getColor(R.color.default_text));
				allText.setTextColor(getResources().getColor(R.color.default_text));
				
				notPaymentImage.setBackgroundColor(getResources().getColor(R.color.red));
				notSendImage.setBackgroundColor(getResources().getColor(R.color.white)); 
				sendImage.setBackgroundColor(getResources().getColor(R.color.white));
				allImage.setBackgroundColor(getResources().getColor(R.color.white));	
				break;
			case 1:
				notPaymentText.setTextColor(getResources().getColor(R.color.default_text));
				notSendText.setTextColor(getResources().getColor(R.color.red));
				sendText.setTextColor(getResources().getColor(R.color.default_text));
				allText.setTextColor(getResources().getColor(R.color.default_text));
				
				notPaymentImage.setBackgroundColor(getResources().getColor(R.color.white));
				notSendImage.setBackgroundColor(getResources().getColor(R.color.red)); 
				sendImage.setBackgroundColor(getResources().getColor(R.color.white));
				allImage.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			case 2:
				notPaymentText.setTextColor(getResources().getColor(R.color.default_text));
				notSendText.setTextColor(getResources().getColor(R.color.default_text));
				sendText.setTextColor(getResources().getColor(R.color.red));
				allText.setTextColor(getResources().getColor(R.color.default_text));
				
				notPaymentImage.setBackgroundColor(getResources().getColor(R.color.white));
				notSendImage.setBackgroundColor(getResources().getColor(R.color.white)); 
				sendImage.setBackgroundColor(getResources().getColor(R.color.red));
				allImage.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			case 3:
				notPaymentText.setTextColor(getResources().getColor(R.color.default_text));
				notSendText.setTextColor(getResources().getColor(R.color.default_text));
				sendText.setTextColor(getResources().getColor(R.color.default_text));
				allText.setTextColor(getResources().getColor(R.color.red));
				
				notPaymentImage.setBackgroundColor(getResources().getColor(R.color.white));
				notSendImage.setBackgroundColor(getResources().getColor(R.color.white)); 
				sendImage.setBackgroundColor(getResources().getColor(R.color.white));
				allImage.setBackgroundColor(getResources().getColor(R.color.red));
				break;
			default:
				break;
		} 		
	}
	
	/**
	 * Each BaseLayout is both the page view and its key object. This is why isViewFromObject
	 * compares by identity and instantiateItem returns the same layout it added.
	 */
	public class LayoutPagerAdapter extends PagerAdapter { 
		
		private ArrayList<BaseLayout> layouts;
		
		public LayoutPagerAdapter(ArrayList<BaseLayout> pageViews) { 
			layouts = pageViews;
		}
		
		@Override
		public int getCount() {
			return layouts.size(); 
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) { 
			return (arg0 == arg1);
		}
		
		@Override
		public int getItemPosition(Object object) { 
			// The PagerAdapter default treats every page as unchanged, so notifyDataSetChanged
			// does not recreate the four fixed layouts.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) { 
			ViewPager pView = ((ViewPager)container);
			// The view is removed from the pager on destroy so that instantiateItem can add the
			// same BaseLayout again later; a view that still has a parent cannot be added.
			pView.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager)container);
			pViewPager.addView(layouts.get(position), 0);
			return layouts.get(position);
		}   
	}	
 
	
	@Override
	public void onClick(View v) {
		// A tab click sets currentIndex and moves the pager only when the index differs from
		// lastIndex. The scan button opens the scanner with request code 1. The delete button
		// clears the search text. The submit button refreshes the current page with the key, or
		// shows a hint toast when the key is empty.
		switch (v.getId()) {
			case R.id.order_manager_not_payment_layout:
				currentIndex = 0;
				if (lastIndex != currentIndex) {
					viewPager.setCurrentItem(currentIndex);
				} 
				break;
			case R.id.order_manager_not_send_orders_layout:
				currentIndex = 1; 
				if (lastIndex != currentIndex) {
					viewPager.setCurrentItem(currentIndex);
				} 
				break;
			case R.id.order_manager_send_layout:
				currentIndex = 2; 
				if (lastIndex != currentIndex) {
					viewPager.setCurrentItem(currentIndex);
				} 
				break;
			case R.id.order_manager_all_layout:
				currentIndex = 3; 
				if (lastIndex != currentIndex) {
					viewPager.setCurrentItem(currentIndex);
				}
				break;
			case R.id.order_manager_search_scan:
				Intent scan = new Intent(OrderManagerViewPagerActivity.this, ScanCodeByZbarActivity.class);
				// Request code 1 matches the scan branch in onActivityResult.
				startActivityForResult(scan, 1); 
				break;
			case R.id.order_manager_search_delete:
				searchEdit.setText("");
				break;
			case R.id.order_manager_search_submit:
				String key = searchEdit.getText().toString().trim();
				if ((key == null) || ("".equals(key))) {
					DialogToast.showToast(this, getString(R.string.order_manager_search_hint));
				} else {
					refreshOrders(currentIndex); 
				}
				break;
			default:
				break;
		}
	} 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		returningFromActivity = true;
			
		try {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == 1) { // 搜索框中的扫描
					if (data != null) {
						String code = data.getStringExtra("result");
						if (code != null) {
							searchEdit.setText(code);
							// Places the cursor after the scanned code before the current page is
							// searched with it.
							searchEdit.setSelection(code.length());
							refreshOrders(currentIndex); 
						}
					} 
				} else if (requestCode == 2) {
					if (data != null) {
						if (data.getBooleanExtra("isChange", false)) {
							// When request 2 reports isChange, the flag is cleared again so
							// onResume still reloads the page.
							returningFromActivity = false;
						} 
					}
				} 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	} 
}
