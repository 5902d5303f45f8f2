/*
 * Shows orders awaiting shipment in a pull-to-refresh list with empty and failure views. reload
 * and onMessage set status notSend on one reused PageInfo and query page 1, while a bottom pull
 * calls onRefresh for page pageNum + 1 with that same status still set; all results go to
 * orderLoadCallback. refreshList sizes the list to its full content and hands the orders to the
 * adapter. The listener objects declared at the end are given this layout to work on its fields.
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
public class OrderManagerNotSendLayout extends BaseLayout{
	/** activity对象 */
	Activity activity;

	/** 待配货订单列表 订单适配器 */
	private OrderManagerAdapter adapter;
	
	// 滚动view
	PullToRefreshScrollView scrollView;
	
	//结果为空 与 获取订单失败的界面
	View resultNullView;
	View resultFailView;
	
	//获取订单失败页面的点击按钮
	private TextView refreshButton;
	
	int pageSize = 20;
	int maxCount = 100;
	
	//页面的索引
	int pageNum = 0;
	// keyword
	private String keyword = "";
	
	//显示订单的列表与其列表
	private ListView listView;
	/**
	 * Backing list for the adapter; it is cleared before every fresh query and measured in
	 * refreshList.
	 */
	ArrayList<OrderItem2> orders =  new ArrayList<OrderItem2>();
	
	private int itemHeight = 0;
    private int sendItemHeight = 0;


	
	//获取订单时候上传的数据类型
	private PageInfo queryParams = new PageInfo();
	

	// 当前选中的订单
	OrderItem2 selectedOrder;

	/** 应用资源对象 */
	Resources resources;
	
	/**
	 * The scrollview argument is not kept; the field is looked up in initView. Resources come from
	 * the activity, and the listener fields are set before this body runs.
	 */
	public OrderManagerNotSendLayout(PullToRefreshScrollView scrollview, Activity activity) {
		super(activity);		
		this.activity = activity;
		resources = activity.getResources();
		initView();
	}

	private void initView(){
		// 获取单条订单高度，以及配送中的单条高度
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
		scrollView.setOnRefreshListener(new NotSendRefreshListener(this));

		listView = (ListView)view.findViewById(R.id.order_manager_frame_list);
		listView.setOnTouchListener(new NotSendTouchListener(this));
		listView.setOnItemClickListener(itemClickListener);
        listView.setFocusable(false);

		refreshList();
	}

	@Override
	public void onRefresh(){
		// No request once pageNum * pageSize reaches maxCount, e.g. 5 pages of 20; the pull is
		// just ended.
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
		// Refetch all loaded rows in one page: pageNum 3 gives page 1 of 60 rows, and 0 still
		// gives 20.
		int refreshPageSize = pageSize * (pageNum < 1 ? 1 : pageNum);
		orders.clear();
		pageNum = 0;
		queryParams.pageSize = refreshPageSize;
		queryParams.pageNum = 1;
		queryParams.keyword = keyword;
		// The status stays in queryParams, so later onRefresh pages keep filtering on it.
		queryParams.status = "notSend";

		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		DialogToast.showDialog(activity, false, false, null);
		ApiClient.getInstance().queryPage(queryParams, orderLoadCallback);
	}
	
	@Override
	public void onMessage(String message){
		orders.clear();
		pageNum = 0;
		maxCount = 100;
		// A null keyword becomes empty, so the query never carries null.
		keyword = message == null ? "" : message;

		queryParams.pageSize = pageSize;
		queryParams.pageNum = 1;
		queryParams.keyword = keyword;
		queryParams.status = "notSend";
		// Empties the visible list before the request so old rows don't linger.
		refreshList();

		// 界面刷新
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		DialogToast.showDialog(activity, false, false, null);
		ApiClient.getInstance().queryPage(queryParams, orderLoadCallback);
	}

	final void refreshList() {

		if (listView != null) {

			if (adapter == null) {
				adapter = new OrderManagerAdapter(activity, adapterListener);
				listView.setAdapter(adapter);

			}
            int tempH = 0;
            // Every row gets the full height plus 10dp spacing: 3 orders give 3 * itemHeight +
            // 30dp.
            for (int i = 0; i < orders.size(); i++) {
                tempH += itemHeight;
            }
            listView.getLayoutParams().height = tempH + orders.size() * CommonUtil.dpToPx(activity, 10.0F);
			adapter.setOrders(orders);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onReset(){
		// Empties the list, ends any pull in progress and hides both result views.
		orders.clear();
		
		refreshList();
		
		if (scrollView != null)
			scrollView.onRefreshComplete();
		if (resultNullView != null)
			resultNullView.setVisibility(GONE);
		if (resultFailView != null)
			resultFailView.setVisibility(GONE);
	}
	
	private View.OnClickListener retryClickListener = new NotSendBackClickListener(this);

	private OrderManagerAdapter.OrderActionListener adapterListener = new NotSendItemActionListener(this);
	
	ApiClient.StoreCallback refreshListener = new NotSendReceiptCallback(this);
	
	/** 所有 订单列表请求接口 回调对象 */
	private ApiClient.DetailCallback orderLoadCallback = new NotSendListCallback(this);

    /** 订单item的点击事件 */
	private AdapterView.OnItemClickListener itemClickListener = new NotSendItemClickListener(this);
	
	ResponseListener<OrderPayResult> orderCallback = new NotSendDetailCallback(this);
}
