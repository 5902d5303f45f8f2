/*
 * Screen for picking a goods item by keyword search or barcode scan, shown as a hideable fragment
 * inside a BaseActivity. Typed text, scan results and the refresh button all feed search, which
 * clears the list and requests page one; pulling up calls loadMore for the next page. Every
 * request goes through loadPage to MallRequestManager, and GoodsSearchCallback appends the reply
 * to goodsList, updates pageIndex and totalCount, and picks the visible state. Tapping an in-stock
 * row hands the item back through the activity's hiddenFragment.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.SelectGoodsAdapter;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.goods.bean.QueryParams;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;
import com.dravavel.seller.yhj.widget.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * 商品搜索
 */
@SuppressLint("NewApi")
public class SelectGoodsFragment extends Fragment {

    /**
     * Inflated once and kept, so later onCreateView calls reuse the same views and listeners.
     */
    private View fragmentView;

    private SelectGoodsAdapter adapter;

    /**
     * Scroll container that owns the pull-from-end paging gesture. Its mode switches between
     * PULL_FROM_END and DISABLED as pages arrive.
     */
    PullToRefreshScrollView refreshScrollView;
    private ListView listView;

    private ImageView scanButton;

    EditText searchEdit;

    ImageView deleteButton;

    private TextView searchButton;

    /**
     * Host activity, cast in onAttach; a host that is not a BaseActivity makes attach throw
     * ClassCastException.
     */
    BaseActivity baseActivity;

    private TextView refreshButton;

    private int pageSize = 20;
    /**
     * A starting totalCount of 100 with pageIndex 0 lets the first loadMore pass its bound check
     * (0 * 20 < 100). The server total then replaces it.
     */
    int totalCount = 100, pageIndex = 0;
    /**
     * Query text sent with each page request. search sets it, while SelectClearListener and
     * resetSearch empty it.
     */
    String keyword = "";
    ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();


    View nullView, failView;//空状态、错误页

    /**
     * Pixel height of one 90dp row, set in onCreateView and used by updateList to size the list.
     */
    private int itemHeight = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemHeight = CommonUtil.dpToPx(getActivity(), 90.0f);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.select_goods_fragment_layout, null);
            initViews(fragmentView);
        }
        // Runs on every view creation, including when the cached view is reused. loadPage drops
        // the request while a loading dialog is already showing.
        loadMore();
        return fragmentView;
    }

    private void initViews(View rootView) {
        initTitleBar(rootView);
        nullView = rootView.findViewById(R.id.select_goods_fragment_null);
        failView = rootView.findViewById(R.id.select_goods_fragment_fail);
        refreshButton = (TextView) rootView.findViewById(R.id.result_fail_refresh_btn);
        // The failure view's refresh button reruns the current search through SearchListener.
        refreshButton.setOnClickListener(clickListener);
        searchEdit = (EditText) rootView.findViewById(R.id.select_goods_fragment_edit);
        deleteButton = (ImageView) rootView.findViewById(R.id.select_goods_fragment_delete);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnKeyListener(keyListener);
        // Puts the current keyword into the field with the cursor at its end when the views are
        // first built.
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        deleteButton.setOnClickListener(new SelectClearListener(this));
        scanButton = (ImageView) rootView.findViewById(R.id.select_goods_fragment_scan);
        scanButton.setOnClickListener(new ScanClickListener(this));
        searchButton = (TextView) rootView.findViewById(R.id.select_goods_fragment_search);
        searchButton.requestFocus();
        searchButton.setOnClickListener(new SearchButtonListener(this));
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.select_goods_fragment_scrollview);
        // Pull-up paging starts enabled. The search callback disables it once every item is
        // loaded, or after an empty or failed reply.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshScrollView.setOnRefreshListener(new LoadMoreListener(this));
        listView = (ListView) rootView.findViewById(R.id.select_goods_fragment_listview);
        listView.setOnItemClickListener(itemClickListener);
        // Keeping the list unfocusable leaves focus with the search controls that requested it
        // above.
        listView.setFocusable(false);
    }

    private void initTitleBar(View rootView) {
        TextView title = ((TextView) rootView.findViewById(R.id.title_text));// 标题
        title.setText(R.string.select_goods);
        LinearLayout backBtn = (LinearLayout) rootView.findViewById(R.id.title_left_btn);
        backBtn.setOnClickListener(new BackClickListener(this));
        LinearLayout homeBtn = (LinearLayout) rootView.findViewById(R.id.title_right_image_layout);
        homeBtn.setVisibility(View.VISIBLE);
        homeBtn.setOnClickListener(new HomeClickListener(this));
    }

    /**
     * These listeners are built when the fragment is constructed, so they already exist when
     * initViews attaches them.
     */
    private View.OnClickListener clickListener = new SearchListener(this);

    private TextWatcher textWatcher = new InputWatcher(this);

    private View.OnKeyListener keyListener = new EnterKeyListener(this);

    /**
     * Starts a fresh query: it clears the list, redraws it empty and requests page 1 with the
     * trimmed key. pageIndex is not reset here; the callback sets it from the reply's page number.
     */
    void search(String key) {
        goodsList.clear();
        updateList();
        keyword = key.toString().trim();
        if (keyword == null)
            keyword = "";
        loadPage(1, keyword);
    }

    private QueryParams requestParams = new QueryParams();

    /**
     * Requests the next page only while more items may exist. With pageSize 20 and totalCount 45,
     * pageIndex 2 loads page 3. At pageIndex 3, 60 >= 45, so the call only ends the pull gesture.
     */
    public void loadMore() {
        if (pageIndex * pageSize >= totalCount) {
            refreshScrollView.onRefreshComplete();
            return;
        }
        loadPage(pageIndex + 1, keyword);
    }

    /**
     * Allows one request at a time: if the loading dialog is already showing, the call is dropped.
     * The key travels in the orderName field of the shared requestParams object.
     */
    private void loadPage(int page, String key) {
        if (!DialogToast.isDialogShowing()) {
            DialogToast.showDialog(getActivity(), false, false, null);
            requestParams.page = page;
            requestParams.size = pageSize;
            requestParams.orderName = key;
            MallRequestManager.getInstance().queryGoodsList(requestParams, 1, searchCallback);
        }
    }

    private MallRequestManager.GoodsListCallback searchCallback = new GoodsSearchCallback(this);

    private AdapterView.OnItemClickListener itemClickListener = new GoodsItemClickListener3(this);

    /**
     * Creates the adapter on first use, then sizes the ListView so that every row fits inside the
     * scroll view, and rebinds goodsList. For example, 5 rows at 270 px become 5 * 271 = 1355 px.
     */
    public void updateList() {
        if (adapter == null) {
            adapter = new SelectGoodsAdapter(getActivity());
            listView.setAdapter(adapter);
        }
        //必须固定listView的高度
        listView.getLayoutParams().height = goodsList.size() * (itemHeight + 1);
        adapter.setGoods(goodsList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns to the unfiltered first page. It clears the keyword, the field and the list, resets
     * pageIndex and sends page 1 directly, bypassing loadPage's dialog check, so the request is
     * sent even while a dialog is showing.
     */
    public void resetSearch() {
        keyword = "";
        searchEdit.setText(keyword);
        goodsList.clear();
        pageIndex = 0;
        requestParams.size = pageSize;
        requestParams.page = 1;
        requestParams.orderName = keyword;
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        updateList();
        DialogToast.showDialog(getActivity(), false, false, null);
        MallRequestManager.getInstance().queryGoodsList(requestParams, 1, searchCallback);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            if (hidden) {
                InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            } else {
                searchEdit.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the scan started by ScanClickListener with request code 1. The scanned text
        // fills the field with the cursor at its end, then runs as a new search.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1) {
            try {
                String result = data.getStringExtra("result");//得到新Activity 关闭后返回的数据
                if (result != null) {
                    searchEdit.setText(result);
                    searchEdit.setSelection(result.length());
                    search(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
