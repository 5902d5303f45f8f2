/*
 * Shows a goods list with three sort tabs and paged loading, all driven by one shared QueryParams
 * request. onCreateView, loadMore, reload, reloadLoadedPages and the package-private listener
 * classes each mutate request and call MallRequestManager.queryGoodsList. ShopOfferListCallback
 * then writes every result back into goodsList, pageIndex, totalCount and the views. A tap opens a
 * detail screen through getGoodsDetail, and a long press opens a delete dialog that calls
 * updateGoods, after which a success reloads the loaded pages. The host must call setActivity and
 * setPullToRefresh before the view is created, because dialogs, the adapter and pull-to-load use
 * those references.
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

public class ShopOfferFragment extends Fragment {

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
     * Rows per normal page; reloadLoadedPages also multiplies it to refetch several pages in one
     * request.
     */
    int pageSize = 20;
    /**
     * Starting total used by loadMore until ShopOfferListCallback stores result.totalCount.
     */
    int totalCount = 100;
    /**
     * Number of pages currently held, 0 before any result; the next page requested is pageIndex +
     * 1.
     */
    int pageIndex = 0;
    PullToRefreshScrollView pullToRefresh;
    String keyword = "";
    /**
     * Every row loaded so far, in the order the server returned them. The adapter is handed this
     * same list, and SortClickListener and the reload methods clear it.
     */
    ArrayList<GoodsItem> goodsList = new ArrayList<GoodsItem>();
    /**
     * Layout id of the active sort tab; SortClickListener compares it with the tapped view to
     * decide between toggling the direction and switching the field.
     */
    int sortViewId;
    private TextView refreshButton;
    /**
     * 没有结果的layout
     */
    View resultNullLayout;
    View resultFailLayout;
    /**
     * Row height in pixels (110dp converted in onCreateView), used by updateList to size the
     * ListView.
     */
    private int itemHeight = 0;

    public void setPullToRefresh(PullToRefreshScrollView pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;

    }

    ShopOfferAdapter adapter;
    /**
     * Shared, mutable query: page, size, sort and orderName are rewritten by whichever method
     * sends the next request, so each call sees the sort left by the previous one.
     */
    QueryParams request = new QueryParams();
    private MallRequestManager.GoodsListCallback listCallback = new ShopOfferListCallback(this);

    private View.OnClickListener refreshClickListener = new RefreshClickListener2(this);

    private AdapterView.OnItemClickListener itemClickListener = new ShopOfferItemClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new ShopOfferItemLongClickListener(this);

    DoubleButtonDialog deleteDialog;
    /**
     * Goods id of the last long-pressed row, read by DeleteConfirmListener.
     */
    String selectedGoodsId;

    View.OnClickListener deleteConfirmListener = new DeleteConfirmListener(this);

    View.OnClickListener deleteCancelListener = new DeleteCancelListener(this);

    MallRequestManager.GoodsUpdateCallback deleteCallback = new DeleteResultCallback(this);

    MallRequestManager.GoodsDetailCallback detailCallback = new ShopOfferDetailCallback(this);

    private View.OnClickListener sortClickListener = new SortClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        itemHeight = CommonUtil.dpToPx(
                getActivity(), 110.0F);

        // Inflated and bound only once and reused if onCreateView runs again, together with the
        // sort and paging setup, so a recreated view keeps the sort of the rows it holds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.shop_offer_fragment_layout, null);
            bindViews(rootView);
            // The time tab starts as active, matching the time/desc sort set below, until the
            // first result calls updateSortIndicator.
            sortViewId = R.id.shop_offer_add_time_layout;
            request.page = 1;
            request.size = pageSize;
            request.orderType = "DOWN";
            request.sortField = "time";
            request.sortDirection = "desc";
        }
        // Runs on each onCreateView. The first time, pageIndex is 0, so page 1 is requested; on a
        // recreated view with 3 pages held, page 4 is requested and appended.
        DialogToast.showDialog(activity, false, false, null);
        requestPage(pageIndex + 1, keyword);
        return rootView;
    }

    private void bindViews(View rootView) {
        addTimeLayout = (RelativeLayout) rootView.findViewById(R.id.shop_offer_add_time_layout);
        addTimeLayout.setOnClickListener(sortClickListener);
        addTimeText = (TextView) rootView.findViewById(R.id.shop_offer_add_time_text);
        addTimeImage = (ImageView) rootView.findViewById(R.id.shop_offer_add_time_image);
        salesVolumeLayout = (RelativeLayout) rootView.findViewById(R.id.shop_offer_sales_volume_layout);
        salesVolumeLayout.setOnClickListener(sortClickListener);
        salesVolumeText = (TextView) rootView.findViewById(R.id.shop_offer_sales_volume_text);
        salesVolumeImage = (ImageView) rootView.findViewById(R.id.shop_offer_sales_volume_image);
        stockLayout = (RelativeLayout) rootView.findViewById(R.id.shop_offer_stock_layout);
        stockLayout.setOnClickListener(sortClickListener);
        stockText = (TextView) rootView.findViewById(R.id.shop_offer_stock_text);
        stockImage = (ImageView) rootView.findViewById(R.id.shop_offer_stock_image);
        resultNullLayout = rootView.findViewById(R.id.shop_offer_fragment_result_null_layout);
        resultFailLayout = rootView.findViewById(R.id.shop_offer_fragment_result_fail_layout);
        refreshButton = (TextView) rootView.findViewById(R.id.result_fail_refresh_btn);
        refreshButton.setOnClickListener(refreshClickListener);
        listView = (ListView) rootView.findViewById(R.id.shop_offer_fragment_listview);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setFocusable(false);
    }

    /**
     * 重置排序
     */
    public void resetSort() {
        // Changes only the sort fields; nothing is requested, and the tab highlight stays until
        // the next list result runs updateSortIndicator.
        request.orderType = "DOWN";
        request.sortField = "time";
        request.sortDirection = "desc";

    }

    /**
     * 重新加载所有已加载页
     */
    public void reloadLoadedPages() {
        // Refetches every held page as one page-1 request. With pageIndex 3 and pageSize 20,
        // request.size becomes 60, and ShopOfferListCallback derives 60 / 20 = 3 pages again; with
        // nothing held, one page of 20 is fetched.
        int pagesToReload = pageIndex < 1 ? 1 : pageIndex;
        int sizeBak = pageSize * pagesToReload;
        // Cleared before the request because the callback appends rows; the old rows stay on
        // screen until the answer arrives, since updateList is not called here.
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
        // Called before the request so the empty list shows while page 1 loads; it needs the
        // ListView bound in onCreateView.
        updateList();
        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        DialogToast.showDialog(activity, false, false, null);
        MallRequestManager.getInstance().queryGoodsList(request, listCallback);
    }

    /**
     * 加载下一页
     */
    public void loadMore() {
        // No request once all pages are held. With 5 pages of 20, 5 * 20 = 100 >= totalCount 100,
        // so only pullToRefresh.onRefreshComplete() is called.
        if (pageIndex * pageSize >= totalCount) {
            pullToRefresh.onRefreshComplete();
        } else {
            requestPage(pageIndex + 1, keyword);
        }
    }

    void requestPage(int pageIndex, String keyword) {
        // request.size is reset here, undoing the larger size left by reloadLoadedPages. After a
        // 60-row reload, page 4 therefore asks for rows 61 to 80.
        request.page = pageIndex;
        request.orderName = keyword;
        request.size = pageSize;
        MallRequestManager.getInstance().queryGoodsList(request, listCallback);
    }

    public void updateList() {

        if (adapter == null) {
            adapter = new ShopOfferAdapter(activity);
            listView.setAdapter(adapter);
        }
        // The ListView is given an explicit height covering every row: 20 rows at 220 px each give
        // 20 * 221 = 4420 px.
        listView.getLayoutParams().height = goodsList.size() * (itemHeight + 1);
        adapter.setGoods(goodsList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets all three tabs to default text and no image, then marks the tab for status: "time",
     * "sell", or any other value for the stock tab. The marked tab gets red text, with
     * shop_sorting_on for "asc" or shop_sorting_down otherwise, and sortViewId moves to that tab.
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
}
