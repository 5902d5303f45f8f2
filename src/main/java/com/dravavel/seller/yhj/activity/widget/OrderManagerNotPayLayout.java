/*
 * Shows the unpaid orders in a pull-to-refresh list and lets several be picked for one combined
 * payment. reload and onMessage set status notPaid on one reused PageInfo and query page 1, while
 * a bottom pull calls onRefresh for page pageNum + 1 with that status still set; every result goes
 * to requestListener. refreshList keeps the adapter's picks in step with the latest orders and
 * updates or hides the merge bar showing how many orders are picked and their total. The listener
 * objects declared at the end are given this layout and work on its package-private fields.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class OrderManagerNotPayLayout extends BaseLayout {
	/** activity对象 */
	Activity activity;

	/** 未付款订单列表 订单适配器 */
	OrderManagerAdapter adapter;

	PullToRefreshScrollView scrollView;
	View resultNullView;
	View resultFailView;
	private TextView refreshButton;
	int pageSize = 20;
	/**
	 * onRefresh stops once pageNum * pageSize reaches maxCount; onMessage resets it to 100.
	 */
	int maxCount = 100;

	/** 当前页数指针，默认从第一页开始 */
	int pageNum = 0;

	/** 搜索关键字 */
	private String keyword = "";
	ListView listView;
	ArrayList<OrderItem2> orders = new ArrayList<OrderItem2>();

	/** listview item的单行高度 */
	private int itemHeight = 0;

	DoubleButtonDialog pageLoader;

	/** 调用apis的默认参数 */
	private PageInfo queryParams = new PageInfo();

	// 合并付款操作层中的视图
	LinearLayout mergeLayout;
	TextView mergeText;
	TextView mergeMoney;
	private Button mergeButton;
	boolean mergeSelected = false;

	/** 应用资源对象 */
	Resources resources;

	OrderItem2 selectedOrder;

    /**
     * Built in initView but not started in this class; both run for 1000 ms.
     */
    private TranslateAnimation showAnimation, hideAnimation;

	/** 合并对话框的height */
	int mergeLayoutHeight;
	
	public OrderManagerNotPayLayout(PullToRefreshScrollView scrollView, Activity activity) {
		super(activity);
		this.activity = activity;
		resources = getResources();
		initView();
	}

	private void initView(){
        // 单条订单高度
        itemHeight = CommonUtil.dpToPx(activity, 265.0F) + 4;
        // Height of the merge bar: 50dp in pixels.
        mergeLayoutHeight = CommonUtil.dpToPx(activity, 50.0F);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.order_manager_viewpager_item_layout, this, true);

		// 合并对话框
		mergeLayout = (LinearLayout) findViewById(R.id.order_manager_item_merge_layout);
		mergeText = (TextView) findViewById(R.id.order_manager_item_merge_text);
		mergeMoney = (TextView) findViewById(R.id.order_manager_item_merge_money);
		mergeButton = (Button) findViewById(R.id.order_manager_item_merge_submit);
		// mergeClickListener is already set here, like the other listener fields, because field
		// initializers run before the constructor body.
		mergeButton.setOnClickListener(this.mergeClickListener);

		resultNullView = (View) view
				.findViewById(R.id.order_manager_frame_result_null_layout);
		resultFailView = (View) view
				.findViewById(R.id.order_manager_frame_result_fail_layout);
		refreshButton = (TextView) view.findViewById(R.id.result_fail_refresh_btn);
		refreshButton.setOnClickListener(retryClickListener);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.order_manager_frame_scrollview);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView.setOnRefreshListener(new NotPayRefreshListener(this));

        scrollView.setOnOverScroll(new NotPayScrollListener(this));

		listView = (ListView) findViewById(R.id.order_manager_frame_list);

		listView.setOnTouchListener(new NotPayTouchListener(this));
		listView.setOnItemClickListener(itemClickListener);
        listView.setFocusable(false);

        // 合并层动画
        showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF, -1f,Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(1000);

        hideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1f);
        hideAnimation.setDuration(1000);

		refreshList();
	}
	
	@Override
	public void onRefresh(){
		// Stops at the cap, e.g. 5 * 20 >= 100. Status is not set here, so the notPaid from reload
		// or onMessage is reused.
		if (pageNum * pageSize >= maxCount) {
			scrollView.onRefreshComplete();
		} else {
			queryParams.pageNum = pageNum + 1;
			queryParams.keyword = keyword;
			queryParams.pageSize = pageSize;
			ApiClient.getInstance().queryPage(queryParams, requestListener);
		}
	}

	@Override
	public void reload(){
		// One request for everything loaded so far: after 2 pages it asks for page 1 with 40 rows.
		int refreshPageSize = pageSize * (pageNum < 1 ? 1 : pageNum);
		orders.clear();
		pageNum = 0;
		queryParams.pageSize = refreshPageSize;
		queryParams.pageNum = 1;
		queryParams.keyword = keyword;
		queryParams.status = "notPaid";

		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		DialogToast.showDialog(activity, false, false, null);
		ApiClient.getInstance().queryPage(queryParams, requestListener);
	}
	
	@Override
	public void onMessage(String message){
		orders.clear();
		pageNum = 0;
		maxCount = 100;
		// New search: clear rows and paging, turn a null keyword into an empty one, and refresh
		// the list so old rows and stale picks go at once.
		keyword = message == null ? "" : message;

		queryParams.pageSize = pageSize;
		queryParams.pageNum = 1;
		queryParams.keyword = keyword;
		queryParams.status = "notPaid";
		refreshList();
		
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		DialogToast.showDialog(activity, false, false, null);
		ApiClient.getInstance().queryPage(queryParams, requestListener);
	}
	
	final void refreshList() {
		// 处理选择订单 存在性检查
		if (orders != null && orders.size() > 0) {
			Map<String, String> newKeyMap = new HashMap<String, String>();
			double total = 0;
			for (OrderItem2 order : orders) {
				if (adapter.getSelectedItems().containsKey(order.requestId)
                        && adapter.getSelectedItems().get(order.requestId).equals(order.orderId)) {
					newKeyMap.put(order.requestId, order.orderId);
					total += Double.parseDouble(order.payAmount);
				}
			}
            // 重置选中的订单列表
            adapter.setSelectedItems(newKeyMap);
			adapter.setSelectedTotal(total);
		}

		if (listView != null) {
			if (adapter == null) {
				adapter = new OrderManagerAdapter(activity, adapterListener, true);
				listView.setAdapter(adapter);
			}
            int tempH = 0;
            for (int i = 0; i < orders.size(); i++) {
                // Every unpaid row uses the full height; there is no shorter variant in this tab.
                tempH += itemHeight;
            }
            listView.getLayoutParams().height = tempH + orders.size() * CommonUtil.dpToPx(activity, 10.0F);
			adapter.setOrders(orders);
			adapter.notifyDataSetChanged();
		}

		// 不存在待合并付款的订单 隐藏界面
		if (orders != null && orders.size() > 0) {
			// The bar is only refreshed while showing: with picks left it shows their count and a
			// ￥ total to two decimals, otherwise it is hidden and the picks cleared.
			if (mergeLayout.getVisibility() == View.VISIBLE) {
				// 依据选择订单 设定操作层敞开与隐藏
				ArrayList<String> selectedValues = adapter.getSelectedValues();
				if (selectedValues.size() > 0) {
					mergeText.setText(resources
							.getString(R.string.order_manager_merge_pay_prompt, selectedValues.size()));
					double selectedTotal = adapter.getSelectedTotal();
					mergeMoney.setText("￥" + CommonUtil.formatTwoDecimals(selectedTotal));
				} else if (mergeLayout.getVisibility() == View.VISIBLE){
					// 移除操作层
					mergeLayout.setVisibility(GONE);
					adapter.getSelectedItems().clear();
				}
			}
		} else {
			// No orders at all: hide the bar and forget every pick.
			mergeLayout.setVisibility(GONE);
			adapter.getSelectedItems().clear();
		}
	}
	
	@Override
	public void onReset(){
		// Clearing orders before refreshList also hides the merge bar and clears every pick.
		orders.clear();
        refreshList();
		if (scrollView!= null)
			scrollView.onRefreshComplete();
		if (resultNullView != null)
			resultNullView.setVisibility(GONE);
		if (resultFailView != null)
			resultFailView.setVisibility(GONE);
	}
	
	private View.OnClickListener retryClickListener = new NotPayBackClickListener(this);

	View.OnClickListener reloadClickListener = new NotPayDismissClickListener(this);

	View.OnClickListener emptyClickListener = new NotPayConfirmClickListener(this);

	private OrderManagerAdapter.OrderActionListener adapterListener = new NotPayItemActionListener(this);
	
	/**
	 * 合并操作的按键订单
	*/
	private View.OnClickListener mergeClickListener = new NotPayMergePayClickListener(this);

    ResponseListener payCallback = new NotPayCancelCallback(this);
	
	ApiClient.ListCallback orderCallback = new NotPayPayCallback(this);

	
	/** 所有 订单请求接口 回调对象 */
	private ApiClient.DetailCallback requestListener = new NotPayListCallback(this);

    /** list的item点击事件 */
	private AdapterView.OnItemClickListener itemClickListener = new NotPayItemClickListener(this);

	ResponseListener<OrderPayResult> payResultCallback = new NotPayDetailsCallback(this);
}
