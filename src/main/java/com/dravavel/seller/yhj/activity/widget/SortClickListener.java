/*
 * Handles taps on the three sort tabs of ShopOfferFragment. Tapping the active tab flips
 * request.sortDirection, and tapping another tab switches request.sortField to it in descending
 * order. Either way the list is cleared and page 1 is requested again. The tab highlight and
 * sortViewId are updated later, when ShopOfferListCallback calls updateSortIndicator.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class SortClickListener implements View.OnClickListener {
    final ShopOfferFragment fragment;

    SortClickListener(ShopOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        DialogToast.showDialog(fragment.getActivity(), false, false, null);
        try {
            // Rows are cleared and the adapter notified before the request, so the old order is
            // not shown while the new one loads.
            fragment.goodsList.clear();
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
            // sortViewId holds the layout id of the active tab, so a second tap on that tab
            // toggles between desc and asc.
            if (fragment.sortViewId == v.getId()) {
                if (fragment.request.sortDirection.equals("desc")) {
                    //降序改为升序
                    fragment.request.sortDirection = "asc";
                } else {
                    fragment.request.sortDirection = "desc";
                }
            } else {
                switch (v.getId()) {
                    case R.id.shop_offer_add_time_layout:
                        //添加时间
                        fragment.request.page = 1;
                        fragment.request.size = fragment.pageSize;
                        fragment.request.sortField = "time";
                        fragment.request.sortDirection = "desc";
                        break;
                    case R.id.shop_offer_sales_volume_layout:
                        //销量
                        fragment.request.page = 1;
                        fragment.request.size = fragment.pageSize;
                        fragment.request.sortField = "sell";
                        fragment.request.sortDirection = "desc";
                        break;
                    case R.id.shop_offer_stock_layout:
                        //库存
                        fragment.request.page = 1;
                        fragment.request.size = fragment.pageSize;
                        fragment.request.sortField = "store";
                        fragment.request.sortDirection = "desc";
                        break;
                }
            }
            // Resetting to 0 makes the request below ask for page 1, and page size is restored
            // inside requestPage.
            fragment.pageIndex = 0;
            fragment.requestPage(fragment.pageIndex + 1, fragment.keyword);
        } catch (Exception e) {
            e.printStackTrace();
            // Dismissed here because the list callback that normally closes the dialog may not run
            // after an exception.
            DialogToast.dismissDialog();
        }
    }
}
