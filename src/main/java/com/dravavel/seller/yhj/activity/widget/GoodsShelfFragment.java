/*
 * Lists the shop's shelf goods page by page, with sorting by add time, sales or stock, a search
 * panel, barcode scanning and pull-up paging. Every list request goes through
 * MallRequestManager.queryGoodsList with the shared queryParams and the ListLoadCallback in
 * goodsListener. The separate listener classes each hold this fragment and read or change its
 * package-private state, such as goodsList, pageIndex, queryParams and sortViewId. onCreateView
 * resets the sort and the list and loads page 1, sort taps and loadMore request more pages, and
 * refresh reloads everything loaded so far in one request.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.ShopOfferAdapter;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.goods.bean.QueryParams;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;
import com.dravavel.seller.yhj.widget.PullToRefreshScrollView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class GoodsShelfFragment extends BaseFragment {
	private View shelfView;
	private ImageView scanButton;
	private TextView editButton;
	private ShopSearchFragment searchFragment;
	private RelativeLayout sortTimeLayout;
	private TextView sortTimeText;
	private ImageView sortTimeImage;
	private RelativeLayout sortSalesLayout;
	private TextView sortSalesText;
	private ImageView sortSalesImage;
	private RelativeLayout sortStockLayout;
	private TextView sortStockText;
	private ImageView sortStockImage;
	View nullView;
	View failView;
	private TextView retryButton;
	PullToRefreshScrollView refreshScrollView;
	private ListView listView;
	ShopOfferAdapter goodsAdapter;
	/**
	 * Closed by DismissClickListener2.
	 */
	DoubleButtonDialog loadingDialog;
	BaseActivity activity;
	/**
	 * Read by GoodsDetailCallback3, which copies its agency onto the loaded detail.
	 */
	GoodsItem selectedGoods;
	/**
	 * Items per request; loadMore compares pageIndex times this against maxCount.
	 */
	int pageSize = 20;
	/**
	 * Cap on the items reachable by paging: with pageSize 20, loading stops once pageIndex reaches
	 * 5.
	 */
	int maxCount = 100;
	/**
	 * Pages loaded so far; it is set to 0 before a fresh load, and requests ask for pageIndex + 1.
	 */
	int pageIndex = 0;
	/**
	 * Sent as queryParams.orderName on every page request.
	 */
	String keyword = "";
	String searchText;
	/**
	 * Rows to show; cleared before each fresh load and handed to the adapter in refreshAdapter.
	 */
	ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();
	private int itemHeight = 0;
	/**
	 * One request object shared by every load and by SortClickListener2, so the sort field and
	 * direction stay the same across pages.
	 */
	QueryParams queryParams = new QueryParams();
	/**
	 * Layout id of the active sort header; SortClickListener2 flips the direction when the same id
	 * is clicked again.
	 */
	int sortViewId;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or the cast throws; it is used for dialogs, the adapter
		// and closing the keyboard.
		this.activity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Drop a search fragment left over from an earlier view
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (searchFragment != null && searchFragment.isAdded()) {
			transaction.hide(searchFragment).commit();
			// Nulling it makes setSearchVisible build a new ShopSearchFragment next time.
			searchFragment = null;
		}
		// Row height in pixels, used by refreshAdapter to size the list.
		itemHeight = CommonUtil.dpToPx(getActivity(), 110.0F);
		// The view is inflated and bound once and then reused, so the listeners are attached only
		// once.
		if (shelfView == null) {
			shelfView = inflater.inflate(R.layout.goods_shelf_fragment, null);
			bindViews(shelfView);
		}
		// Each view creation resets the sort to add time and the "desc" direction, starting from
		// page 1.
		sortViewId = R.id.goods_shelf_fragment_add_time_layout;
		this.queryParams.page = 1;
		this.queryParams.size = pageSize;
		this.queryParams.orderType = "UP";
		this.queryParams.sortField = "time";
		this.queryParams.sortDirection = "desc";
		DialogToast.showDialog(activity, false, false, null);
		goodsList.clear();
		pageIndex = 0;
		// List and pageIndex are cleared first, so loading starts empty at page 1.
		loadPage(pageIndex+1, keyword);
		return shelfView;
	}

	private void bindViews(View view) {
		((TextView) view.findViewById(R.id.title_text)).setText(R.string.goods_shelf);
		view.findViewById(R.id.title_left_btn).setVisibility(View.GONE);
		editButton = (TextView) view.findViewById(R.id.goods_shelf_fragment_edit);
		editButton.setOnClickListener(new SearchClickListener(this));
		scanButton = (ImageView) view.findViewById(R.id.goods_shelf_fragment_scan);
		scanButton.setOnClickListener(new ScanClickListener2(this));
		sortTimeLayout = (RelativeLayout) view.findViewById(R.id.goods_shelf_fragment_add_time_layout);
		sortTimeLayout.setOnClickListener(sortClickListener);
		sortTimeText = (TextView) view.findViewById(R.id.goods_shelf_fragment_add_time_text);
		sortTimeImage = (ImageView) view.findViewById(R.id.goods_shelf_fragment_add_time_image);
		sortSalesLayout = (RelativeLayout) view.findViewById(R.id.goods_shelf_fragment_sales_volume_layout);
		sortSalesLayout.setOnClickListener(sortClickListener);
		sortSalesText = (TextView) view.findViewById(R.id.goods_shelf_fragment_sales_volume_text);
		sortSalesImage = (ImageView) view.findViewById(R.id.goods_shelf_fragment_sales_volume_image);
		sortStockLayout = (RelativeLayout) view.findViewById(R.id.goods_shelf_fragment_stock_layout);
		sortStockLayout.setOnClickListener(sortClickListener);
		sortStockText = (TextView) view.findViewById(R.id.goods_shelf_fragment_stock_text);
		sortStockImage = (ImageView) view.findViewById(R.id.goods_shelf_fragment_stock_image);
		nullView = view.findViewById(R.id.goods_shelf_fragment_null);
		failView = view.findViewById(R.id.goods_shelf_fragment_fail);
		retryButton = (TextView) view.findViewById(R.id.result_fail_refresh_btn);
		retryButton.setOnClickListener(refreshClickListener);
		refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.goods_shelf_fragment_scrollview);
		refreshScrollView.setOnRefreshListener(new RefreshListener2(this));
		listView = (ListView) view.findViewById(R.id.goods_shelf_fragment_listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnTouchListener(new ListTouchListener(this));
		listView.setFocusable(false);
	}

	/**
	 * Creates the ShopSearchFragment lazily. Showing adds it to the goods_shelf_search_fragment
	 * container the first time; later it shows it again and calls reset. Hiding does nothing if it
	 * was never added.
	 */
	public void setSearchVisible(boolean isShow) {
		if (searchFragment == null) {
			searchFragment = new ShopSearchFragment(1);
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (isShow) {
			if (!searchFragment.isAdded()) {
				transaction.add(R.id.goods_shelf_search_fragment, searchFragment).commit();
			} else {
				transaction.show(searchFragment).commit();
				searchFragment.reset();
			}

		} else {
			if (searchFragment.isAdded()) {
				transaction.hide(searchFragment).commit();
			}
		}
	}
	public void loadMore() {
		// With pageSize 20 and maxCount 100, once pageIndex is 5 (5*20=100) no page is requested
		// and the pull indicator is just closed.
		if (pageIndex * pageSize >= maxCount) {
			refreshScrollView.onRefreshComplete();
		} else {
			loadPage(pageIndex + 1, keyword);
		}
	}
	public void refresh() {
		// Reload every page loaded so far in a single request
		int currentIndex = pageIndex < 1 ? 1 : pageIndex;
		int count = currentIndex * pageSize;
		goodsList.clear();
		pageIndex = 0;
		queryParams.size = count;
		queryParams.page = 1;
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		DialogToast.showDialog(activity, false, false, null);
		MallRequestManager.getInstance().queryGoodsList(queryParams, 1, goodsListener);

	}
	/**
	 * Fills page, keyword and size on the shared queryParams, keeping its sort field and
	 * direction, and sends the query. The parameter shadows the pageIndex field and does not
	 * change it.
	 */
	void loadPage(int pageIndex, String keywordName) {
		queryParams.page = pageIndex;
		queryParams.orderName = keywordName;
		queryParams.size = pageSize;
		MallRequestManager.getInstance().queryGoodsList(queryParams, 1, goodsListener);
	}
	public void refreshAdapter() {
		// A new adapter is built each time, and this goodsAdapter is the one SortClickListener2
		// notifies after clearing the list.
		goodsAdapter = new ShopOfferAdapter(activity);
		listView.setAdapter(goodsAdapter);
		// Sets the list height to fit every row plus one pixel each, e.g. 10 goods with an
		// itemHeight of 330 give 3310.
		listView.getLayoutParams().height = goodsList.size() * (itemHeight + 1);
		goodsAdapter.setGoods(goodsList);
		goodsAdapter.notifyDataSetChanged();
	}
	private View.OnClickListener sortClickListener = new SortClickListener2(this);
	/**
	 * Resets all three headers to the default color and no icon, then highlights one. Status
	 * "time" or "sell" picks that header and any other value picks the stock header; status must
	 * not be null. Type "asc" shows shop_sorting_on, anything else shop_sorting_down.
	 */
	void updateSortHighlight(String status, String type) {
		sortTimeText.setTextColor(getResources().getColor(R.color.default_text));
		sortSalesText.setTextColor(getResources().getColor(R.color.default_text));
		sortStockText.setTextColor(getResources().getColor(R.color.default_text));
		sortTimeImage.setImageBitmap(null);
		sortSalesImage.setImageBitmap(null);
		sortStockImage.setImageBitmap(null);
		if (status.equals("time")) {
			sortTimeText.setTextColor(getResources().getColor(R.color.red));
			if ("asc".equals(type)) {
				sortTimeImage.setImageResource(R.drawable.shop_sorting_on);
			} else {
				sortTimeImage.setImageResource(R.drawable.shop_sorting_down);
			}

		} else if (status.equals("sell")) {
			sortSalesText.setTextColor(getResources().getColor(R.color.red));
			if ("asc".equals(type)) {
				sortSalesImage.setImageResource(R.drawable.shop_sorting_on);
			} else {
				sortSalesImage.setImageResource(R.drawable.shop_sorting_down);
			}
		} else {
			sortStockText.setTextColor(getResources().getColor(R.color.red));
			if ("asc".equals(type)) {
				sortStockImage.setImageResource(R.drawable.shop_sorting_on);
			} else {
				sortStockImage.setImageResource(R.drawable.shop_sorting_down);
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only RESULT_OK replies are handled. Code 1 comes from the detail screen opened by
			// GoodsDetailCallback3, and code 2 from the scanner opened by ScanClickListener2.
			if (resultCode == Activity.RESULT_OK) {

				if (requestCode == 1) {
					if (data != null) {
						boolean hasUpdate = data.getBooleanExtra("isUpdate", false);
						if (hasUpdate) {
							refresh();
						}
					}
				} else if (requestCode == 2) {
					if (data != null) {
						// The search panel is shown before its text is set; after this call
						// searchFragment is not null.
						setSearchVisible(true);
						String result = data.getStringExtra("result");
						if (result != null) {
							searchFragment.setSearchText(result);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only when it hid a visible search panel; otherwise false.
		boolean hasHide = false;
		super.onBackPressed();
		if (searchFragment != null && searchFragment.isVisible()) {
			setSearchVisible(false);
			hasHide = true;
		}
		return hasHide;
	}

	/**
	 * Called by ListTouchListener on every list touch.
	 */
	void hideSoftInput() {
		activity.closeInputMethod();
	}
	private AdapterView.OnItemClickListener itemClickListener = new GoodsItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	MallRequestManager.GoodsDetailCallback detailCallback = new GoodsDetailCallback3(this);
	/**
	 * On success, GoodsUpdateListener calls refresh to reload the list.
	 */
	MallRequestManager.GoodsUpdateCallback goodsCallback = new GoodsUpdateListener(this);
	private View.OnClickListener dismissListener = new DismissClickListener2(this);
	private View.OnClickListener refreshClickListener = new RefreshClickListener(this);
	
	private View.OnClickListener submitClickListener = new SubmitClickListener(this);
	/**
	 * Receives every goods list reply, from loadPage and refresh alike.
	 */
	private MallRequestManager.GoodsListCallback goodsListener = new ListLoadCallback(this);
}
