/*
 * Applies one page of goods from the list request to the fragment. It appends the items to
 * goodsList, refreshes the list, sets whether pull-up may load more, and switches between the
 * empty and failure layouts. The sort indicator is then redrawn from the request's sort field and
 * direction.
 */
package com.dravavel.seller.yhj.activity.widget;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.ListResult;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;

class LoadListCallback implements MallRequestManager.GoodsListCallback {
	final ShopOfferUpFragment fragment;

	LoadListCallback(ShopOfferUpFragment paramShopOfferUpFragment) {
		this.fragment = paramShopOfferUpFragment;
	}

	@Override
	public void onResult(ListResult paramListResult) {
		try {
			// The pull spinner is stopped first, so it ends whatever the outcome.
			this.fragment.pullToRefresh.onRefreshComplete();
			if (paramListResult.success) {
				this.fragment.totalCount = paramListResult.totalCount;
				if ((paramListResult.items != null)
						&& (paramListResult.items.size() > 0)) {
					// When one answer holds several pages, pageIndex comes from the item count: a
					// pageSize of 10 and 30 items give 3. With 10 or 7 items the quotient is 1 or
					// 0, so the response's own pageIndex is used.
					int j = paramListResult.items.size()
							/ this.fragment.pageSize;
					if (j > 1) {
						this.fragment.pageIndex = j;
					} else {
						this.fragment.pageIndex = paramListResult.pageIndex;
					}
					this.fragment.goodsList.addAll(paramListResult.items);
					this.fragment.updateList();
					// Loading more stops once the list holds totalCount items; for example, a
					// totalCount of 25 with 20 items loaded keeps pull-from-end on.
					if (this.fragment.totalCount <= this.fragment.goodsList.size()) {
						this.fragment.pullToRefresh
								.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						this.fragment.pullToRefresh
								.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					if (this.fragment.goodsList.size() > 0) {
						// The values 8 and 0 are View.GONE and View.VISIBLE.
						this.fragment.resultNullLayout.setVisibility(8);
						this.fragment.resultFailLayout.setVisibility(8);
					}
				} else {
					this.fragment.pullToRefresh
							.setMode(PullToRefreshBase.Mode.DISABLED);
					if (this.fragment.goodsList.size() == 0) {
						this.fragment.resultNullLayout.setVisibility(0);
						this.fragment.resultFailLayout.setVisibility(8);
					} else {
						DialogToast.showToast(this.fragment.getActivity(),
								this.fragment.getString(R.string.result_null));
						this.fragment.resultFailLayout.setVisibility(8);
						this.fragment.resultNullLayout.setVisibility(8);
					}
				}
			} else {
				this.fragment.pullToRefresh
						.setMode(PullToRefreshBase.Mode.DISABLED);
				if (this.fragment.goodsList.size() == 0) {
					this.fragment.resultFailLayout.setVisibility(0);
					this.fragment.resultNullLayout.setVisibility(8);
				} else {
					this.fragment.resultFailLayout.setVisibility(8);
					this.fragment.resultNullLayout.setVisibility(8);
					DialogToast.showToast(this.fragment.getActivity(),
							paramListResult.errorMessage);
				}
			}
			this.fragment.updateSortIndicator(
					this.fragment.request.sortField, this.fragment.request.sortDirection);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
			return;
		} finally {
			// The finally closes the loading dialog on every path, including the early returns.
			DialogToast.dismissDialog();
		}
	}
}
