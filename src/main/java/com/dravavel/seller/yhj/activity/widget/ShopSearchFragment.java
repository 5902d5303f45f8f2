/*
 * Lets the user search goods by keyword and page through the results in a list inside a
 * pull-to-refresh scroll view. performSearch clears items and asks MallRequestManager for page 1.
 * loadMore asks for pageIndex + 1 until pageIndex * pageSize reaches totalCount. Both go through
 * requestPage, which sends nothing while a progress dialog is showing. Replies go to
 * requestCallback, and refreshList rebuilds the adapter from items. Listeners for the edit box,
 * buttons, list and activity results feed back into these methods.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
import com.dravavel.seller.yhj.activity.adapter.ShopOfferAdapter;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.goods.bean.QueryParams;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;
import com.dravavel.seller.yhj.widget.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * The system recreates fragments with the no-argument constructor, so a type passed to the other
 * constructor is lost then and type falls back to 0.
 */
@SuppressLint("ValidFragment")
public class ShopSearchFragment extends Fragment {

    /**
     * Starting bound used by loadMore; reset restores the same value.
     */
    int totalCount = 100;
    int pageIndex = 0;
    ArrayList<GoodsItem> items = new ArrayList<GoodsItem>();
    GoodsItem selectedItem;
    PullToRefreshScrollView scrollView;
    View emptyView;
    View failView;
    EditText searchEdit;
    private LinearLayout backButton;
    private TextView searchButton;
    ImageView deleteButton;
    private ListView listView;
    private ShopOfferAdapter adapter;
    private ImageView scanButton;
    private int pageSize = 20;
    private String keyword = "";
    private View rootView;
    /**
     * Pixel height of one list row, converted from 110 dp and used to size the list.
     */
    private int itemHeight = 0;
    /**
     * One query object is reused for every request; requestPage overwrites page, size, name and
     * order type before each send.
     */
    private QueryParams request = new QueryParams();
    private TextView refreshButton;
    /**
     * Passed to queryGoodsList with every request.
     */
    private int type = 0;

    public ShopSearchFragment() {
    }

    public ShopSearchFragment(int type) {
        this.type = type;
    }

    /**
     * 信息输入搜索
     */
    private TextWatcher textWatcher = new SearchInputWatcher(this);

    /**
     * 界面控件监听
     */
    private View.OnClickListener clickListener = new SearchTextListener(this);

    private MallRequestManager.GoodsListCallback requestCallback = new SearchResultCallback(this);

    private AdapterView.OnItemClickListener itemClickListener = new SelectedGoodsClickListener(this);

    MallRequestManager.GoodsDetailCallback callback = new GoodsDetailCallback2(this);

    /**
     * 回车事件执行搜索
     */
    private View.OnKeyListener keyListener = new SearchEnterKeyListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        itemHeight = CommonUtil.dpToPx(getActivity(), 110.0F);
        // The inflated view is kept across view recreation, so binding and the first search happen
        // once; later calls only redraw the list from items.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_shop_search_fragment, null);
            bindViews(rootView);
            // The first search uses keyword, which is empty unless setSearchText stored one before
            // the view existed.
            performSearch(keyword);
        }
        refreshList();
        return rootView;

    }

    private void bindViews(View rootView) {
        // 控件绑定
        emptyView = rootView
                .findViewById(R.id.my_shop_search_fragment_null);

        failView = rootView
                .findViewById(R.id.my_shop_search_fragment_fail);

        refreshButton = (TextView) rootView
                .findViewById(R.id.result_fail_refresh_btn);
        refreshButton.setOnClickListener(clickListener);
        searchEdit = (EditText) rootView
                .findViewById(R.id.my_shop_search_fragment_edit);
        deleteButton = (ImageView) rootView
                .findViewById(R.id.my_shop_search_fragment_delete);


        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnKeyListener(keyListener);
        // Restores the stored keyword and places the cursor after its last character.
        searchEdit.setText(keyword);
        try {
            searchEdit.setSelection(keyword.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        deleteButton.setOnClickListener(new ClearTextListener(this));

        scanButton = (ImageView) rootView
                .findViewById(R.id.my_shop_search_fragment_scan);
        scanButton.setOnClickListener(new ScanButtonListener(this));
        searchButton = (TextView) rootView
                .findViewById(R.id.my_shop_search_fragment_search);
        searchButton.requestFocus();
        searchButton.setOnClickListener(new SearchIconListener(this));
        backButton = (LinearLayout) rootView
                .findViewById(R.id.my_shop_search_fragment_back);
        backButton.setOnClickListener(new BackButtonListener(this));
        scrollView = (PullToRefreshScrollView) rootView
                .findViewById(R.id.my_shop_search_fragment_scrollview);
        // Pulling from the end is the only gesture enabled.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(new RefreshListener(this));
        listView = (ListView) rootView
                .findViewById(R.id.my_shop_search_fragment_listview);
        listView.setOnItemClickListener(itemClickListener);
        listView.setFocusable(false);
    }

    /**
     * 重置
     */
    public void reset() {
        keyword = "";
        searchEdit.setText(keyword);
        pageIndex = 0;
        totalCount = 100;
        items.clear();
        // Pulling stays disabled until the next performSearch turns it back on.
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshList();
    }

    /**
     * 设置搜索
     */
    public void setSearchText(String keyword) {
        this.keyword = keyword;
        // Before the view exists, only keyword is stored, and onCreateView searches with it later.
        if (searchEdit != null) {
            searchEdit.setText(this.keyword);
            searchEdit.setSelection(this.keyword.length());
            performSearch(keyword);
        }
        // These run after performSearch has sent the page-1 request, so items are cleared a second
        // time and pageIndex is set to 0.
        pageIndex = 0;
        items.clear();
        refreshList();
    }

    /**
     * 执行搜索
     */
    final void performSearch(String text) {
        items.clear();
        refreshList();
        // The keyword sent is trimmed; for example, "  tea " becomes "tea".
        keyword = text.toString().trim();
        if (keyword == null) {
            keyword = "";
        }

        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        requestPage(1, keyword);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Stops once all results are counted. With pageSize 20 and totalCount 100, pageIndex 5
        // gives 100 >= 100 and only ends the pull, while pageIndex 3 asks for page 4.
        if (pageIndex * pageSize >= totalCount) {
            scrollView.onRefreshComplete();

        } else {
            requestPage(pageIndex + 1, keyword);
        }
    }

    /**
     * 执行搜索请求
     *
     * @param page    页码
     * @param keyword 关键词
     */
    private void requestPage(int page, String keyword) {
        // The progress dialog acts as an in-flight guard. While it shows, a new request is dropped
        // without notice, such as a pull-up during a pending search.
        if (!DialogToast.isDialogShowing()) {
            DialogToast.showDialog(getActivity(), false, false, null);
            request.page = page;
            request.size = pageSize;
            request.orderName = keyword;
            request.orderType = "UP";
            MallRequestManager.getInstance().queryGoodsList(request, type,
                    requestCallback);
        }
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        try {
            if (listView != null) {
                // A new adapter is built on every call instead of updating the old one.
                adapter = new ShopOfferAdapter(getActivity());
                adapter.setGoods(items);
                listView.setAdapter(adapter);
                // The list sits inside a scroll view, so its height is set by hand to the row
                // height plus one pixel per row. For example, 3 items with itemHeight 330 give 3 *
                // 331 = 993 pixels.
                listView.getLayoutParams().height = items.size()
                        * (itemHeight + 1);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            // Hiding the fragment closes the keyboard; showing it again gives the search box
            // focus.
            if (hidden) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            } else {
                searchEdit.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only OK results that carry data are used. For request code 1, a "result" string becomes
        // the new search text and starts a search once the view exists.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            switch (requestCode) {
                case 1:
                    try {
                        String result = intent.getStringExtra("result");
                        if (result != null) {
                            setSearchText(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
