/*
 * Handles taps on the three sort headers of GoodsShelfFragment. It empties the shown list, updates
 * the sort in the shared queryParams and reloads from page 1.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class SortClickListener2 implements View.OnClickListener {
	final GoodsShelfFragment fragment;

	SortClickListener2(GoodsShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		try {
			fragment.goodsList.clear();
			if (fragment.goodsAdapter != null) {
				fragment.goodsAdapter.notifyDataSetChanged();
			}
			// Tapping the active header flips the direction, e.g. time desc becomes time asc.
			// sortDirection must already be set, which onCreateView does.
			if (fragment.sortViewId == v.getId()) {
				if (fragment.queryParams.sortDirection.equals("desc")) {
					fragment.queryParams.sortDirection = "asc";
				} else {
					fragment.queryParams.sortDirection = "desc";
				}
			} else {
				// A different header switches the field to time, sell or store, always starting
				// desc, and becomes the active header; an unmatched id changes only sortViewId.
				switch (v.getId()) {
				case R.id.goods_shelf_fragment_add_time_layout:
					fragment.queryParams.page = 1;
					fragment.queryParams.size = fragment.pageSize;
					fragment.queryParams.sortField = "time";
					fragment.queryParams.sortDirection = "desc";
					break;
				case R.id.goods_shelf_fragment_sales_volume_layout:
					fragment.queryParams.page = 1;
					fragment.queryParams.size = fragment.pageSize;
					fragment.queryParams.sortField = "sell";
					fragment.queryParams.sortDirection = "desc";
					break;
				case R.id.goods_shelf_fragment_stock_layout:
					fragment.queryParams.page = 1;
					fragment.queryParams.size = fragment.pageSize;
					fragment.queryParams.sortField = "store";
					fragment.queryParams.sortDirection = "desc";
					break;
				}
				fragment.sortViewId = v.getId();
			}
			DialogToast.showDialog(fragment.getActivity(), false, false, null);
			// loadPage sets page to 1 and size to pageSize in every case, including the branch
			// that only flips the direction.
			fragment.pageIndex = 0;
			fragment.loadPage(fragment.pageIndex + 1, fragment.keyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
