/*
 * Shows shipped orders in a pull-to-refresh list with empty and failure views. reload and
 * onMessage set status send on one reused PageInfo and query page 1, onRefresh asks for page
 * pageNum + 1 keeping that status, and every result goes to orderLoadCallback. refreshList sizes
 * the list from each order's posPayment flag and hands the orders to the adapter. The listener
 * objects declared at the end are given this layout to work on its fields.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.OrderManagerAdapter;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem2;
import com.dravavel.seller.yhj.api.model.order.bean.OrderPayResult;
import com.dravavel.seller.yhj.api.model.order.bean.PageInfo;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;
import com.dravavel.seller.yhj.widget.PullToRefreshScrollView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class OrderManagerSendLayout extends BaseLayout{
	/** activity对象 */
	Activity activity;

	/** 已发货订单适配器 */
	private OrderManagerAdapter adapter;
	
	//all the views
	PullToRefreshScrollView scrollView;	
	View resultNullView;
	View resultFailView;
	private TextView refreshButton;
	int pageSize = 20;
	/**
	 * onRefresh stops once pageNum * pageSize reaches this; onMessage resets it to 100.
	 */
	int maxCount = 100;
	int pageNum = 0;
	private String keyword = "";
	private ListView listView;
	ArrayList<OrderItem2> orders =  new ArrayList<OrderItem2>();
	
    /** 订单展开与不展开时的单条高度 */
    private int itemHeight = 0;
    private int sendItemHeight = 0;

	/**
	 * Reused across requests; fields a caller does not set, such as status in onRefresh, keep
	 * their last value.
	 */
	private PageInfo queryParams = new PageInfo();

	OrderItem2 selectedOrder;

	Resources resources;

	/**
	 * The scrollView argument is not kept, and the listener fields are already set when initView
	 * runs.
	 */
	public OrderManagerSendLayout(PullToRefreshScrollView scrollView, Activity activity) {
		super(activity);
		this.activity = activity;
		resources = activity.getResources();
		initView();
	}

	private void initView(){
        // At a density of 2 these come to about 534 and 433 pixels.
        itemHeight = CommonUtil.dpToPx(activity, 265.0F) + 4;
        sendItemHeight = CommonUtil.dpToPx(activity, 215.0F) + 3;
		LayoutInflater inflater = LayoutInflater.from(activity);	
		View view = inflater.inflate(R.layout.order_manager_viewpager_item_layout, this, true);
		resultNullView = (View)view.findViewById(R.id.order_manager_frame_result_null_layout);
		resultFailView = (View)view.findViewById(R.id.order_manager_frame_result_fail_layout);

		refreshButton = (TextView)view.findViewById(R.id.result_fail_refresh_btn);
		refreshButton.setOnClickListener(retryClickListener);
		scrollView = (PullToRefreshScrollView)findViewById(R.id.order_manager_frame_scrollview);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView.setOnRefreshListener(new SendRefreshListener(this));

		/** 	初始化订单列表的视图	*/
		listView = (ListView)view.findViewById(R.id.order_manager_frame_list);
		
		listView.setOnTouchListener(new SendTouchListener(this));
		listView.setOnItemClickListener(itemClickListener);

		listView.setFocusable(false);

		refreshList();
	}
	
	@Override
	public void onRefresh(){
		// At the cap, e.g. 5 pages of 20, just end the pull.
		if (pageNum * pageSize >= maxCount) {
			scrollView.onRefreshComplete();
		} else {
			queryParams.pageNum = pageNum + 1;
			queryParams.keyword = keyword;
            queryParams.pageSize = pageSize;
			ApiClient.getInstance().queryPage(queryParams, orderLoadCallback);
		}
	}

	@Override
	public void reload(){
		// Refetch loaded rows as one page: pageNum 4 asks for page 1 with 80 rows.
		int refreshPageSize = pageSize * (pageNum < 1 ? 1 : pageNum);
		orders.clear();
		pageNum = 0;
		queryParams.pageSize = refreshPageSize;
		queryParams.pageNum = 1;
		queryParams.keyword = keyword;
		queryParams.status = "send";

		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		DialogToast.showDialog(activity, false, false, null);
		ApiClient.getInstance().queryPage(queryParams, orderLoadCallback);
	}
	
	/** 按关键字重新查询订单 */
	@Override
	public void onMessage(String message){
		orders.clear();
		pageNum = 0;
		maxCount = 100;
		// A null keyword becomes empty.
		keyword = message == null ? "" : message;

		queryParams.pageSize = pageSize;
		queryParams.pageNum = 1;
		queryParams.keyword = keyword;
		queryParams.status = "send";

		// Clear the visible rows before the new query is sent.
		refreshList();

		// 界面刷新
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		DialogToast.showDialog(activity, false, false, null);
		ApiClient.getInstance().queryPage(queryParams, orderLoadCallback);
	}

	/** 刷新订单列表视图及其高度 */
	final void refreshList() {

		if (listView != null) {
			if (adapter == null) {
				adapter = new OrderManagerAdapter(activity, adapterListener);
				listView.setAdapter(adapter);
			}
			
            int tempH = 0;
            for (int i = 0; i < orders.size(); i++) {
                // Pos-payment orders get the full row and others the shorter one; one of each
                // gives itemHeight + sendItemHeight + 20dp after the spacing below.
                if (orders.get(i).posPayment) {
                    tempH += itemHeight;
                } else {
                    tempH += sendItemHeight;
                }
            }
            listView.getLayoutParams().height = tempH + orders.size() * CommonUtil.dpToPx(activity, 10.0F);
			adapter.setOrders(orders);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onReset(){
		// Emptying orders first lets refreshList shrink the list to 0.
		orders.clear();

		refreshList();

		if (scrollView!= null)
			scrollView.onRefreshComplete();
		if (resultNullView != null)
			resultNullView.setVisibility(GONE);
		if (resultFailView != null)
			resultFailView.setVisibility(GONE);
	}

	private View.OnClickListener retryClickListener = new SendClickListener(this);

	private OrderManagerAdapter.OrderActionListener adapterListener = new SendAdapterCallback(this);
	
	ApiClient.StoreCallback refreshListener = new SendReceiptCallback(this);
	
	private ApiClient.DetailCallback orderLoadCallback = new SendListCallback(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new SendItemClickListener(this);
	
	ResponseListener<OrderPayResult> orderCallback = new SendDetailCallback(this);
}
