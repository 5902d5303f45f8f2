/*
 * Android screen where a seller builds a quick-payment order from goods and then submits a
 * collection amount. goodsList is the single source of goods. Goods enter it from the launching
 * intent, from the goods-selection fragment through hiddenFragment, and from the publish screen
 * through onActivityResult. After each change, refreshParcels rebuilds goodsGroups,
 * groupPositions, groupMoneyViews and the parcel views from that list, and recomputes totalMoney
 * and minPrice. The submit tap checks the typed amount against minPrice and posts an
 * OrderSubmitInfo through ApiClient with payCallback. The listener fields are separate classes
 * that each receive this activity.
 */
package com.dravavel.seller.yhj.activity;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.QuickPaymentAdapter;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.activity.widget.SelectGoodsFragment;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderSubmitInfo;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 快速收款页面
 */
@SuppressLint("NewApi")
public class QuickPaymentActivity extends BaseActivity implements OnClickListener { 
	/** 金额输入框*/
	EditText moneyInput; 
	/** 提交收款按钮*/
	private Button submitButton;
	/** 显示包裹信息布局*/
	private LinearLayout parcelsLayout;
	/** 选择商品布局*/
	private RelativeLayout selectLayout;
	/** 选择商品界面*/
	private SelectGoodsFragment searchFragment;
	/** 标题栏右边布局 */
	private LinearLayout titleRightLayout;
	/** 滚动视图 */
	private ScrollView scrollView;
	/** 从intent传入的商品信息 */
    private GoodsItem goodsInfo;
    /** 提交的订单信息 */
    private OrderSubmitInfo order; 
    /** 返回时弹出的提示框 */
    DoubleButtonDialog backDialog;
    /** 提示对话框 */
    DoubleButtonDialog promptDialog;
    /** 用于存放商品list */
    ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();
    /** 用于存放分组商品list */
    Map<String, ArrayList<GoodsItem>> goodsGroups = new HashMap<String, ArrayList<GoodsItem>>();
    /** 商品组Id对应的商品包裹号 */ 
    private Map<String, Integer> groupPositions = new HashMap<String, Integer>();
    /** 当前操作的商品 */
    GoodsItem pendingGoods;
    /** 商家ID */
    private String sellerId;
    /** 订单总金额 */
    private double totalMoney;
    /** 当前所有商品最低可收款金额 */
    double minPrice;
    /** 可收款的最大金额 */
    double maxMoney = 2 * 1000 * 10000;
    /** 每个包裹商品的最大数量 */
    private int maxSizePerGroup = 20;
    /** 可选包裹的最大数量 */
    private int maxGroupCount = 5;
    
    /** 用于存放各包裹金额的控件视图 */
    Map<String, TextView> groupMoneyViews = new HashMap<String, TextView>();
    
    /**
     * 金额输入框内容改变监听
     */
    private TextWatcher moneyWatcher = new PriceInputWatcher(this);
    /**
     * 支付回调接口
     */
    private ApiClient.ListCallback payCallback = new QuickPaymentPayCallback(this);
    /**
     * 包裹中删除商品的监听
     */
    private OnParcelActionListener deleteListener = new QuickPaymentTotalUpdater(this);
    /**
     * 包裹中列表项点击监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new QuickPaymentItemClickListener(this);
    /**
     * 包裹中列表项长按监听
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new QuickPaymentItemLongClickListener(this);
    /**
	 * 获取商品详情接口回调
	 */
    MallRequestManager.GoodsDetailCallback goodsListener = new QuickPaymentGoodsCallback(this);
	/**
	 * 点击监听
	 */
	OnClickListener addGoodsClick = new QuickPaymentDeleteConfirmListener(this);
	/**
     * 点击监听
     */
    OnClickListener emptyClick = new QuickPaymentDeleteCancelListener(this);
    
	/**
	 * 返回提示框确认按钮监听
	 */
	private OnClickListener dialogConfirmListener = new QuickPaymentExitListener(this);
	/**
	 * 返回提示框取消按钮监听
	 */
	private OnClickListener dialogCancelListener = new QuickPaymentDismissListener(this);
	
	/**
	 * Views are bound before the intent goods are loaded, because refreshParcels writes into
	 * moneyInput, scrollView and parcelsLayout. When no goods came with the intent, the selection
	 * fragment opens first so the seller can pick one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_payment_layout);
		
		initViews();
		loadIntentData();
		
		if (goodsInfo == null) {
			showSearchFragment(true);
		}
		refreshParcels();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The amount is cleared on return to this screen only when no goods remain; otherwise the
		// entered amount is kept.
		if (goodsList.isEmpty()) {
			moneyInput.setText("");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		// 标题栏设置
		initTitleBar();
		// 相关内容的初始化
		moneyInput = (EditText) findViewById(R.id.quick_payment_money);
		// The watcher is attached before any refresh, so the text that refreshParcels sets in code
		// also passes through it.
		moneyInput.addTextChangedListener(moneyWatcher);
		selectLayout = (RelativeLayout) findViewById(R.id.quick_payment_select_layout);
		selectLayout.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.quick_payment_submit);
		submitButton.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.quick_payment_scroll);
		parcelsLayout = (LinearLayout) findViewById(R.id.quick_payment_parcels_layout);
	}
	
	/**
	 * 标题栏设置
	 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.title_text)).setText(R.string.quick_payment);
		((LinearLayout) findViewById(R.id.title_left_btn)).setOnClickListener(new QuickPaymentSubmitListener(this));
 
		// The right title area routes to onClick's title_right_text_layout case, which opens the
		// publish screen.
		titleRightLayout = ((LinearLayout) findViewById(R.id.title_right_text_layout));
		titleRightLayout.setVisibility(View.VISIBLE);
		titleRightLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.title_right_text_layout_text)).setText(getString(R.string.publish));
	}
	
	/**
	 * 获取intent传来的数据
	 */
	private void loadIntentData() {
		// 获取商家ID
		sellerId = ShopManager.getInstance().getShopInfo().shopId;
		// Goods passed under "goodsInfoBean" start the list with quantity 1. Without such goods
		// the list stays empty and onCreate opens the search fragment.
		Intent intent = getIntent();
		goodsInfo = (GoodsItem) intent.getSerializableExtra("goodsInfoBean");
		if (goodsInfo != null) {
			// 默认购买一件
			goodsInfo.quantity = 1;
			goodsList.add(goodsInfo);
		}
	}
	
	/**
	 * 刷新包裹信息
	 */
	final void refreshParcels() {
		// Every derived map, the parcel views and both sums are reset and rebuilt from goodsList,
		// so calling this repeatedly never duplicates parcels. Any exception is printed and
		// swallowed, which can leave the screen partly rebuilt.
		try {
			goodsGroups.clear();
			groupPositions.clear();
			groupMoneyViews.clear();
			parcelsLayout.removeAllViews();
			totalMoney = 0;
			minPrice = 0;
			// 记录scrollView当前绘制位置
			int top = scrollView.getTop();
			// 记录非当前登录的商家列表Id
			ArrayList<String> sellers = new ArrayList<String>();
			// 仅当包含本商家的商品时为true
			boolean isAdded = false;
			
			if (goodsList.size() > 0) {
				// 将商品信息列表按组Id分组
				for (GoodsItem g : goodsList) {
					// Null entries are skipped. Goods are grouped by shopId, so one parcel equals
					// one shop.
					if (g != null) {
						if (goodsGroups.containsKey(g.shopId)) {
							goodsGroups.get(g.shopId).add(g);
						} else {
							ArrayList<GoodsItem> group = new ArrayList<GoodsItem>();
							group.add(g);
							goodsGroups.put(g.shopId, group);
							// 获取非本商家的sellerId
							if (!g.shopId.equals(sellerId)) {
								sellers.add(g.shopId);
							}
						}
					}
				}
				
				// 判断是否只有一个包裹
				boolean isSingle = goodsGroups.size() == 1 ? true : false;
				int packageNum = 1;
				
				// 显示本商家的商品列表
				if (goodsGroups.containsKey(sellerId)) {
					ArrayList<GoodsItem> mylist = goodsGroups.get(sellerId);
					if (mylist != null && mylist.size() > 0) {
						addParcelView(mylist, packageNum, isSingle, false);
						packageNum++;
						// The amount field is editable only when the seller's own goods are
						// present.
						isAdded = true;
					}
				}
				
				// 显示其它商家的商品列表
				if (sellers.size() > 0) {
					for (int i = 0; i < sellers.size(); i++) {
						ArrayList<GoodsItem> list = goodsGroups.get(sellers.get(i));
						if (list != null && list.size() > 0) {
							addParcelView(list, packageNum, isSingle, true);
							packageNum++;
						}
					}
				}
				
				// 恢复之前的绘制位置
				scrollView.scrollTo(0, top);
			}
			try {
				// 显示总金额，无金额时则显示为空
				if (totalMoney > 0) {
					// The generated total is capped at maxMoney, 2 * 1000 * 10000 = 20,000,000. A
					// typed amount is not capped here.
					if (totalMoney > maxMoney) {
						totalMoney = maxMoney;
					}
					moneyInput.setText(CommonUtil.formatTwoDecimals(totalMoney));
					// Moves the cursor to the end of the filled-in amount.
					moneyInput.setSelection(moneyInput.getText().length());
				} else { 
					moneyInput.setText("");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// 设置输入框是否可编辑状态
			if (isAdded) {
				moneyInput.setEnabled(true);
			} else {
				moneyInput.setEnabled(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 根据商品列表增加一个包裹列表视图
	 *   
	 * @param list 商品列表
	 * @param packageNum
	 *            包裹号
	 * @param isSingle
	 *            是否只有一个包裹
	 * @param flag
	 *            是否为非当前登录商家的包裹
	 */
	private void addParcelView(ArrayList<GoodsItem> list, int packageNum, boolean isSingle, boolean flag) {
		// Callers pass only non-empty lists, so get(0) is safe. All items in a list share this
		// shopId.
		String groupId = list.get(0).shopId;
		View parcelView = LayoutInflater.from(this).inflate(R.layout.quick_payment_parcel_layout, null);
		RelativeLayout layout = (RelativeLayout) parcelView.findViewById(R.id.quick_payment_parcel_top_layout);
		if (isSingle) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}

		((TextView) parcelView.findViewById(R.id.quick_payment_parcel_name)).setText(getString(R.string.pracel)
				+ packageNum);

		TextView moneyText = (TextView) parcelView.findViewById(R.id.quick_payment_parcel_money);
		double money = 0;
		// 计算订单的合计金额
		for (int i = 0; i < list.size(); i++) {
			try {
				// Each line adds price × quantity. A price that fails to parse drops only that
				// item from the sum. For example, "12.50" × 2 adds 25.0.
				money += Double.parseDouble(list.get(i).price) * list.get(i).quantity;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		totalMoney += money;
		// minPrice sums only foreign-shop parcels, and submit rejects amounts below it. For
		// example, own parcel 30 and foreign parcel 50 give a total of 80 and a minimum of 50.
		if (flag) {
			minPrice += money;
		}
		moneyText.setText(getString(R.string.quick_payment_pracel_money, CommonUtil.formatTwoDecimals(money)));
		
		ListView listView = (ListView) parcelView.findViewById(R.id.quick_payment_parcel_listview);
		// The same listener instances serve every parcel's list, and the shop id is stored as the
		// list's tag.
		listView.setTag(groupId);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		// 显示一个商家的商品列表
		QuickPaymentAdapter adapter = new QuickPaymentAdapter(this, deleteListener, groupId);
		adapter.setGoodsList(list);
		listView.setAdapter(adapter);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The list height is fixed at rows × (100dp in pixels + divider) so that the whole list is
		// laid out inside the outer ScrollView. The params object is changed in place.
		int panding = CommonUtil.dpToPx(this, 100.0F);
		params.height = (panding + listView.getDividerHeight()) * list.size();
		parcelsLayout.addView(parcelView);
		
		// 设置每个包裹之间的间距
		View spaceView = new View(this);
		// A 15dp blank view is placed after every parcel, including the last.
		LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int spacePadding = CommonUtil.dpToPx(this, 15.0F);
		temp.height = spacePadding;
		parcelsLayout.addView(spaceView, temp);
		
		// Records the parcel number, which hiddenFragment shows in the per-parcel limit toast, and
		// the per-parcel money view.
		groupPositions.put(groupId, packageNum);
		groupMoneyViews.put(groupId, moneyText);
	}
	
	/**
	 * 显示选择商品界面
	 *   
	 * @param show 是否显示搜索页面
	 */
	private void showSearchFragment(boolean show) {
		// The fragment is created once and reused.
		if (searchFragment == null) {
			searchFragment = new SelectGoodsFragment();
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (show) {
			// The first show adds the fragment. Later shows reveal it again and reset its search.
			if (!searchFragment.isAdded()) {
				transaction.add(R.id.quick_payment_search_fragment, searchFragment).commit();
			} else {
				transaction.show(searchFragment).commit();
				searchFragment.resetSearch();
			}
		} else {
			if (searchFragment.isAdded()) {
				transaction.hide(searchFragment).commit();
			}
		}
	}
	
	@Override
	public void hiddenFragment(Intent data) {
		super.hiddenFragment(data);
		if (data == null) {
			return;
		}
		GoodsItem goods = (GoodsItem) data.getSerializableExtra("goods");
		if (goods == null) {
			return;
		}
		// A sixth shop is refused once five parcels exist; goods from a shop that already has a
		// parcel pass this check.
		if (goodsGroups.size() == maxGroupCount && !goodsGroups.containsKey(goods.shopId)) {
			DialogToast.showToast(this, getString(R.string.quick_payment_select_maxCount_prompt, maxGroupCount));
			return;
		}
		// The limit counts distinct entries in the shop's group, not quantities. Goods already in
		// a full group are also refused here, even though they would only raise a quantity.
		if (goodsGroups.containsKey(goods.shopId) && goodsGroups.get(goods.shopId).size() >= maxSizePerGroup) {
			DialogToast.showToast(this, getString(R.string.quick_payment_select_maxsize_prompt, groupPositions.get(goods.shopId), String.valueOf(maxSizePerGroup)));
			return;
		}
		// Quantity is reset before the duplicate check, so a new entry always starts at 1.
		goods.quantity = 1;
		boolean isExsit = false;
		if (goodsList.size() > 0) {
			for (GoodsItem g : goodsList) {
				// Duplicates are matched by goodsId across all shops. A match raises the existing
				// quantity by one only while it is below the parsed stock; for example, stock "3"
				// with quantity 3 stays at 3 with no message.
				if (g.goodsId.equals(goods.goodsId)) {
					isExsit = true;
					// 判断库存是否足够，不够则跳过
					if (g.quantity < Integer.parseInt(g.stock)) {
						g.quantity += 1;
					}
					break;
				}
			}
		}

		if (!isExsit) {
			goodsList.add(goods);
		}
		// The fragment is hidden directly before the parcels are rebuilt.
		getFragmentManager().beginTransaction().hide(searchFragment).commit();
		refreshParcels();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.quick_payment_select_layout:
			// 选择商品
			showSearchFragment(true);
			break;
		// A fresh order is built on every tap from the current goodsList. Only lower bounds are
		// checked: empty text, a value ≤ 0, or a value below minPrice. Text that parseDouble
		// rejects lands in the catch and shows the order-creation failure toast.
		case R.id.quick_payment_submit: {
			// 提交收款订单
			try {
				order = new OrderSubmitInfo();
				if (goodsList.size() > 0) {
					for (int i = 0; i < goodsList.size(); i++) {
						order.goodsList.add(goodsList.get(i));
					}

					String price = moneyInput.getText().toString().trim();
					if (null == price || "".equals(price)) {
						DialogToast.showToast(this, getString(R.string.pay_gathering_price_null));
						return;
					}
					// 收款金额需大于0
					double money = Double.parseDouble(price);
					if (money > 0) {
						// 确认最小可收款金额
						if (money < minPrice) {
							DialogToast.showToast(this, getString(R.string.pay_gathering_price_min_prompt));
							return;
						}
					} else {
						// 收款金额需大于0提示
						DialogToast.showToast(this, getString(R.string.pay_gathering_price_greater_zero));
						return;
					}

					// 生成订单号，并提交订单
					order.requestTimestamp = System.currentTimeMillis() + "";
					// The trimmed text is sent as typed, not the parsed double.
					order.payAmount = price;
					DialogToast.showDialog(this, false, false, null);
					ApiClient.getInstance().postWithBody(order, payCallback);

				} else {
					DialogToast.showToast(this, getString(R.string.pay_gathering_goods_null));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				DialogToast.showToast(this, getString(R.string.pay_gathering_order_create_fail));
			}
		}
			break;
		case R.id.title_right_text_layout: {
			// Publishing adds to the seller's own parcel. It is refused when five parcels exist
			// without one for this shop, or when the own parcel already holds maxSizePerGroup
			// entries. Request code 1 matches onActivityResult.
			if (goodsGroups.size() >= maxGroupCount && !goodsGroups.containsKey(sellerId)) {
				DialogToast.showToast(this, getString(R.string.quick_payment_publish_maxCount_prompt, maxGroupCount));
				return;
			}
			if (goodsGroups.containsKey(sellerId) && goodsGroups.get(sellerId).size() >= maxSizePerGroup) {
				DialogToast.showToast(this, getString(R.string.quick_payment_publish_maxsize_prompt, String.valueOf(maxSizePerGroup)));
				return;
			}
			// 跳转到发布商品界面
			Intent intent = new Intent();
			intent.setClass(this, PublishGoodsActivity.class);
			intent.putExtra("isStartActivityResult", true);
			startActivityForResult(intent, 1);
		}
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK.
		if (resultCode == -1) { // Activity.RESULT_OK
			switch (requestCode) {
			case 1:
				if (null != data) {
					GoodsItem goods = (GoodsItem) data.getSerializableExtra("goodsInfoBean");
					if (goods != null) {
						// 默认购买一件
						goods.quantity = 1;
						// Published goods are appended without a goodsId merge. The parcel limits
						// were checked in onClick before launch.
						goodsList.add(goods);
						refreshParcels();
					}
				}
				break;
			default:
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if (searchFragment != null && searchFragment.isVisible()) {
	            showSearchFragment(false);
	            closeInputMethod();
	        } else if (backDialog != null && backDialog.isShowing()) {
	            backDialog.dismiss();
	        } else {
	            handleBack();
	        }
	        ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
	
		return ret;
	}
	
	/**
	 * 返回时，有商品则弹出提示框，否则关闭页面
	 */
	final void handleBack() {
		// With goods in the list, the exit dialog is created once and reused;
		// dialogConfirmListener and dialogCancelListener handle its buttons. An empty list closes
		// the keyboard and finishes immediately.
		if (goodsList.size() > 0) {
			if (backDialog == null) {
				backDialog = new DoubleButtonDialog(this, getString(R.string.quick_payment_back_prompt), dialogConfirmListener, dialogCancelListener);
			}
			if (!backDialog.isShowing()) {
				backDialog.show();
			}
		} else {
			closeInputMethod();
			finish();
		}
	}
	
	/**
	 * 包裹中删除商品的监听
	 */
	public interface OnParcelActionListener {
		void onParcelAction(String groupId);
	}
}
