/*
 * Shows a paged list of orders, with no status filter set by this class, inside a pull-to-refresh
 * scroll view along with empty and failure views. Orders come from ApiClient.queryPage using one
 * reused PageInfo: a bottom pull calls onRefresh for the next page, onMessage starts a keyword
 * search from page 1, and reload refetches what was already loaded in one request. All three are
 * answered through orderLoadCallback. The listener objects declared at the end are given this
 * layout so they can work on its package-private fields such as orders, pageNum and selectedOrder.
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
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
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
public class OrderManagerAllLayout extends BaseLayout{
	Activity activity;
	private OrderManagerAdapter adapter;
	
	PullToRefreshScrollView scrollView;
	
	//结果为空 与 获取订单失败的界面
	View resultNullView;
	View resultFailView;
	
	//获取订单失败页面中的按钮
	private TextView refreshButton;
	
	//用于分次请求数据的参数
	int pageSize = 20;
	/**
	 * Paging cap: onRefresh stops once pageNum * pageSize reaches it, so with 20 per page at most
	 * five pages load; onMessage restores it to 100.
	 */
	int maxCount = 100;
	/**
	 * Pages loaded so far, 0 before any; this class only resets it, and the next page it requests
	 * is pageNum + 1.
	 */
	int pageNum = 0;

	//查询keyword与查询中的item
	private String keyword = "";
	private ListView listView;
	ArrayList<OrderItem2> orders = new ArrayList<OrderItem2>();
	
	//自定义alert对话框
	DoubleButtonDialog pageLoader;
	DoubleButtonDialog dataLoader;
	
	//当前选中的订单
	OrderItem2 selectedOrder;
	
	//应用资源
	Resources resources;
	
	/** 单条订单的高度 */
	private int itemHeight = 0;

    /** 配送订单定单header不展开的情况 */
    private int sendItemHeight = 0;
	
	/**
	 * Reused for every request, so each caller overwrites pageNum, pageSize and keyword; fields a
	 * caller leaves alone keep their last value.
	 */
	private PageInfo queryParams = new PageInfo();
	
	/**
	 * The scrollView argument is not kept; the field is found in the inflated layout. Field
	 * initializers, including the listeners at the bottom, run before this body, so initView can
	 * bind them.
	 */
	public OrderManagerAllLayout(PullToRefreshScrollView scrollView, Activity activity) {
		super(activity);
		this.activity = activity;
		resources = getResources();
		initView();
	}
	
	private void initView(){
        // Row heights in pixels for refreshList: at a density of 2, 265dp plus 4 is about 534 and
        // 215dp plus 3 about 433.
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
		scrollView.setOnRefreshListener(new PullRefreshListener(this));
		/**
		 * 全部订单的订单列表
		 */
		listView = (ListView)view.findViewById(R.id.order_manager_frame_list);
		listView.setOnTouchListener(new HideKeyboardTouchListener(this));
		listView.setOnItemClickListener(itemClickListener);
		listView.setFocusable(false);
		refreshList();
	}
	
	@Override
	public void onRefresh(){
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
		// Refetch all loaded rows as one page: after 3 pages it asks for page 1 with 60 rows; with
		// none loaded it still asks for 20.
		int refreshPageSize = pageSize * (pageNum < 1 ? 1 : pageNum);
		orders.clear();
		pageNum = 0;
		queryParams.pageSize = refreshPageSize;
		queryParams.pageNum = 1;
		queryParams.keyword = keyword;
		
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		// The progress dialog is shown before the request and is not dismissed in this class.
		DialogToast.showDialog(activity, false, false, null);
		ApiClient.getInstance().queryPage(queryParams, orderLoadCallback);
	}
	
	@Override
	public void onMessage(String message){
		orders.clear();
		pageNum = 0;
		maxCount = 100;
		keyword = message == null ? "" : message;

		queryParams.pageSize = pageSize;
		queryParams.pageNum = 1;
		queryParams.keyword = keyword;
		refreshList();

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
            for (int i = 0; i < orders.size(); i++) {
                // Orders with status SEND that are not pos payments get the shorter row and all
                // others the full one; one of each gives sendItemHeight + itemHeight plus 2 * 10dp
                // of spacing.
                if (orders.get(i).status.equals("SEND")) {
                    if (!orders.get(i).posPayment) {
                        tempH += sendItemHeight;
                    } else {
                        tempH += itemHeight;
                    }
                } else {
                    tempH += itemHeight;
                }
            }
            // The list is sized to its whole content, with 10dp between rows.
            listView.getLayoutParams().height = tempH + orders.size() * CommonUtil.dpToPx(activity, 10.0F);
			adapter.setOrders(orders);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onReset(){
		orders.clear();
		refreshList();
		if (scrollView!= null)
			scrollView.onRefreshComplete();
		if (resultNullView != null)
			resultNullView.setVisibility(GONE);
		if (resultFailView != null)
			resultFailView.setVisibility(GONE);
	}
	
	private View.OnClickListener retryClickListener = new RetryClickListener(this);

	private OrderManagerAdapter.OrderActionListener adapterListener = new OrderButtonClickListener(this);
	
	View.OnClickListener emptyClickListener = new PrintClickListener(this);
	
	View.OnClickListener reloadClickListener = new CancelDialogDismissListener(this);
	
	ApiClient.StoreCallback refreshListener = new ReceiptResponseCallback(this);
	
	/** 所有 订单请求接口 回调对象 */
	private ApiClient.DetailCallback orderLoadCallback = new AllOrderListCallback(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new AllOrderItemClickListener(this);
	
	View.OnClickListener payClickListener = new CancelOrderClickListener(this);
	
	View.OnClickListener sendClickListener = new DismissClickListener(this);
	
	ResponseListener cancelCallback = new RemoveOrderResponseCallback(this);
	
	ResponseListener confirmCallback = new DeleteOrderResponseCallback(this);
	
	ApiClient.ListCallback requestListener = new PayGatheringResponseCallback(this);

	ResponseListener<OrderPayResult> orderCallback = new OrderDetailsResponseCallback(this);
}
