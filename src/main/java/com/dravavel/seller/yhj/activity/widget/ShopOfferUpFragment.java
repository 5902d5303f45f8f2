/*
 * Shows a second goods list that works like ShopOfferFragment, with the same layout, paging and
 * sort tabs. It sets request.orderType to "UP" where that class uses "DOWN", and it wires its own
 * listener and callback classes. onCreateView, loadMore, reload, reloadLoadedPages and requestPage
 * all rewrite the shared QueryParams request and send it to MallRequestManager.queryGoodsList with
 * listCallback. setActivity and setPullToRefresh must be called before the view is created.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.app.Activity;
import android.app.Fragment;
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
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.goods.bean.QueryParams;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;
import com.dravavel.seller.yhj.widget.PullToRefreshScrollView;

import java.util.ArrayList;

public class ShopOfferUpFragment extends Fragment {

	private View rootView;
	private ListView listView;
	private RelativeLayout addTimeLayout;
	private TextView addTimeText;
	private ImageView addTimeImage;
	private RelativeLayout salesVolumeLayout;
	private TextView salesVolumeText;
	private ImageView salesVolumeImage;
	private RelativeLayout stockLayout;
	private TextView stockText;
	private ImageView stockImage;
	/**
	 * Rows per normal page; reloadLoadedPages multiplies it to refetch several pages at once.
	 */
	int pageSize = 20;
	/**
	 * Starting total that loadMore compares against pageIndex * pageSize.
	 */
	int totalCount = 100;
	/**
	 * Pages currently held, 0 before any result; requests ask for page pageIndex + 1.
	 */
	int pageIndex = 0;
	PullToRefreshScrollView pullToRefresh;
	String keyword = "";
	/**
	 * Layout id of the active sort tab, set in onCreateView and by updateSortIndicator.
	 */
	int sortViewId;
	ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();
	/**
	 * Shared, mutable query whose page, size, sort and orderName are rewritten by whichever method
	 * sends the next request.
	 */
	QueryParams request = new QueryParams();
	Activity activity;

	public void setPullToRefresh(PullToRefreshScrollView pullToRefresh) {
		this.pullToRefresh = pullToRefresh;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 没有结果的layout
	 */
	View resultNullLayout;
	View resultFailLayout;
	private TextView refreshButton;
	/**
	 * Row height in pixels from 110dp, used by updateList to size the ListView.
	 */
	private int itemHeight = 0;

	DoubleButtonDialog deleteDialog;

	GoodsItem selectedItem;
	String selectedGoodsId;
	ShopOfferAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		itemHeight = CommonUtil.dpToPx(
				getActivity(), 110.0F);
		// Inflated and bound once, with the sort setup, so a recreated view keeps the sort of the
		// rows it holds.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shop_offer_fragment_layout,
					null);
			bindViews(rootView);
			sortViewId = R.id.shop_offer_add_time_layout;
			request.page = 1;
			request.size = pageSize;
			// "UP" is the one setup value that differs from ShopOfferFragment, which uses "DOWN";
			// resetSort restores it as well.
			request.orderType = "UP";
			request.sortField = "time";
			request.sortDirection = "desc";
		}

		DialogToast.showDialog(activity, false, false, null);
		// On a recreated view pageIndex is kept, so with 2 pages held, page 3 is requested.
		requestPage(pageIndex + 1, keyword);
		return rootView;
	}

	private void bindViews(View rootView) {
		addTimeLayout = (RelativeLayout) rootView
				.findViewById(R.id.shop_offer_add_time_layout);
		addTimeLayout.setOnClickListener(sortClickListener);
		addTimeText = (TextView) rootView
				.findViewById(R.id.shop_offer_add_time_text);
		addTimeImage = (ImageView) rootView
				.findViewById(R.id.shop_offer_add_time_image);
		salesVolumeLayout = (RelativeLayout) rootView
				.findViewById(R.id.shop_offer_sales_volume_layout);
		salesVolumeLayout.setOnClickListener(sortClickListener);
		salesVolumeText = (TextView) rootView
				.findViewById(R.id.shop_offer_sales_volume_text);
		salesVolumeImage = (ImageView) rootView
				.findViewById(R.id.shop_offer_sales_volume_image);
		stockLayout = (RelativeLayout) rootView
				.findViewById(R.id.shop_offer_stock_layout);
		stockLayout.setOnClickListener(sortClickListener);
		stockText = (TextView) rootView
				.findViewById(R.id.shop_offer_stock_text);
		stockImage = (ImageView) rootView
				.findViewById(R.id.shop_offer_stock_image);
		resultNullLayout = rootView
				.findViewById(R.id.shop_offer_fragment_result_null_layout);
		resultFailLayout = rootView
				.findViewById(R.id.shop_offer_fragment_result_fail_layout);
		refreshButton = (TextView) rootView
				.findViewById(R.id.result_fail_refresh_btn);
		refreshButton.setOnClickListener(refreshClickListener);
		listView = (ListView) rootView
				.findViewById(R.id.shop_offer_fragment_listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setFocusable(false);
	}

	/**
	 * All field initializers run when the fragment is constructed, before onCreateView, so this
	 * and the other listener fields declared after bindViews are already set when bindViews
	 * attaches them.
	 */
	private MallRequestManager.GoodsListCallback listCallback = new LoadListCallback(this);

	/**
	 * 加载下一页
	 */
	public void loadMore() {
		// With 5 pages of 20 and totalCount 100, nothing is requested and only pullToRefresh.onRefreshComplete()
		// is called.
		if (pageIndex * pageSize >= totalCount) {
			pullToRefresh.onRefreshComplete();
		} else {
			requestPage(pageIndex + 1, keyword);
		}
	}

	/**
	 * 重置排序
	 */
	public void resetSort() {
		// Only request fields change; no request is sent and the tab highlight is not touched.
		request.orderType = "UP";
		request.sortField = "time";
		request.sortDirection = "desc";
	}

	/**
	 * 重新加载所有已加载页
	 */
	public void reloadLoadedPages() {
		// One page-1 request covers every held page: pageIndex 4 with pageSize 20 gives
		// request.size 80, and with no pages held, 20 rows are requested.
		int pagesToReload = pageIndex < 1 ? 1 : pageIndex;
		int sizeBak = pageSize * pagesToReload;
		// Rows and pageIndex are reset first, since the new answer replaces the whole held range.
		goodsList.clear();
		pageIndex = 0;
		request.size = sizeBak;
		request.page = 1;
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		DialogToast.showDialog(activity, false, false, null);
		MallRequestManager.getInstance().queryGoodsList(request, listCallback);
	}

	/**
	 * 初始化查询
	 */
	public void reload() {
		goodsList.clear();
		pageIndex = 0;
		request.size = pageSize;
		request.page = 1;
		// Empties the visible list immediately, which requires the ListView bound in onCreateView.
		updateList();
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		DialogToast.showDialog(activity, false, false, null);
		MallRequestManager.getInstance().queryGoodsList(request, listCallback);
	}

	void requestPage(int pageIndex, String keyword) {
		// request.size goes back to pageSize here, undoing any larger size left by
		// reloadLoadedPages.
		request.page = pageIndex;
		request.orderName = keyword;
		request.size = pageSize;
		MallRequestManager.getInstance().queryGoodsList(request, listCallback);
	}

	private View.OnClickListener refreshClickListener = new ReloadClickListener(this);

	public void updateList() {
		if (adapter == null) {
			adapter = new ShopOfferAdapter(activity);
			listView.setAdapter(adapter);
		}
		// Explicit height for all rows: 10 rows at 220 px give 10 * 221 = 2210 px.
		listView.getLayoutParams().height = goodsList.size() * (itemHeight + 1);
		adapter.setGoods(goodsList);
		adapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener itemClickListener = new GoodsItemClickListener2(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new DeleteItemLongClickListener(this);

	View.OnClickListener cancelClickListener = new DismissDialogClickListener(this);

	View.OnClickListener confirmClickListener = new DeleteConfirmClickListener(this);

	MallRequestManager.GoodsUpdateCallback deleteCallback = new ReloadResponseCallback(this);

	MallRequestManager.GoodsDetailCallback detailCallback = new GoodsDetailsResponseCallback(this);

	/**
	 * Resets all tabs, then marks the tab for status ("time", "sell", or any other value for
	 * stock). The marked tab gets red text, with shop_sorting_on for "asc" or shop_sorting_down
	 * otherwise, and is recorded in sortViewId.
	 */
	void updateSortIndicator(String status, String sortDirection) {

		addTimeText.setTextColor(getResources().getColor(R.color.default_text));
		salesVolumeText.setTextColor(getResources().getColor(R.color.default_text));
		stockText.setTextColor(getResources().getColor(R.color.default_text));
		addTimeImage.setImageBitmap(null);
		salesVolumeImage.setImageBitmap(null);
		stockImage.setImageBitmap(null);
		if (status.equals("time")) {
			addTimeText.setTextColor(getResources().getColor(R.color.red));
			if ("asc".equals(sortDirection)) {
				addTimeImage.setImageResource(R.drawable.shop_sorting_on);
			} else {
				addTimeImage.setImageResource(R.drawable.shop_sorting_down);
			}
			sortViewId = R.id.shop_offer_add_time_layout;
		} else if (status.equals("sell")) {
			salesVolumeText.setTextColor(getResources().getColor(R.color.red));
			if ("asc".equals(sortDirection)) {
				salesVolumeImage.setImageResource(R.drawable.shop_sorting_on);
			} else {
				salesVolumeImage.setImageResource(R.drawable.shop_sorting_down);
			}
			sortViewId = R.id.shop_offer_sales_volume_layout;
		} else {
			stockText.setTextColor(getResources().getColor(R.color.red));
			if ("asc".equals(sortDirection)) {
				stockImage.setImageResource(R.drawable.shop_sorting_on);
			} else {
				stockImage.setImageResource(R.drawable.shop_sorting_down);
			}
			sortViewId = R.id.shop_offer_stock_layout;
		}
	}

	private View.OnClickListener sortClickListener = new SortTabClickListener(this);
}
