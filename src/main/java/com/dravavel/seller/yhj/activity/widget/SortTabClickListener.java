/*
 * Re-sorts the goods list when a sort tab is tapped. It clears the list, updates the shared
 * request's sort field and direction, and asks for the first page again under the loading dialog.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class SortTabClickListener implements View.OnClickListener {
	final ShopOfferUpFragment fragment;

	SortTabClickListener(ShopOfferUpFragment paramShopOfferUpFragment) {
		this.fragment = paramShopOfferUpFragment;
	}

	@Override
	public void onClick(View paramView) {
		DialogToast.showDialog(this.fragment.getActivity(), false, false, null);
		try {
			// Clearing and notifying first empties the visible list while the new page loads.
			this.fragment.goodsList.clear();
			if (this.fragment.adapter != null) {
				this.fragment.adapter.notifyDataSetChanged();
			}
			// Tapping the tab already in sortViewId flips the direction: desc becomes asc, and any
			// other value becomes desc.
			if (this.fragment.sortViewId == paramView.getId()) {
				if (this.fragment.request.sortDirection.equals("desc")) {
					this.fragment.request.sortDirection = "asc";
				} else {
					this.fragment.request.sortDirection = "desc";
				}
			} else {
				// Any other tab resets page to 1 and size to pageSize, with a descending sort on
				// that tab's field; an unknown id leaves the request unchanged.
				switch (paramView.getId()) {
				case R.id.shop_offer_add_time_layout:
					this.fragment.request.page = 1;
					this.fragment.request.size = this.fragment.pageSize;
					this.fragment.request.sortField = "time";
					this.fragment.request.sortDirection = "desc";
					break;
				case R.id.shop_offer_sales_volume_layout:
					this.fragment.request.page = 1;
					this.fragment.request.size = this.fragment.pageSize;
					this.fragment.request.sortField = "sell";
					this.fragment.request.sortDirection = "desc";
					break;
				case R.id.shop_offer_stock_layout:
					this.fragment.request.page = 1;
					this.fragment.request.size = this.fragment.pageSize;
					this.fragment.request.sortField = "store";
					this.fragment.request.sortDirection = "desc";
					break;
				}
			}
			this.fragment.pageIndex = 0;
			ShopOfferUpFragment localShopOfferUpFragment = this.fragment;
			int i = 1 + this.fragment.pageIndex;
			String str = this.fragment.keyword;
			localShopOfferUpFragment.requestPage(i, str);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
			// Without a request, no callback will close the loading dialog, so it is closed here.
			DialogToast.dismissDialog();
		}
	}
}
