/*
 * Applies a goods-list page response to GoodsShelfFragment: it appends the items, records the
 * total count and next page index, picks which empty or failure view shows, and sets whether
 * pulling from the end may load more. The sort highlight is redrawn from queryParams after each
 * response. The progress dialog is closed in every case, even when handling throws.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.ListResult;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;

/**
 * 商品列表请求回调
 *
 */
class ListLoadCallback implements MallRequestManager.GoodsListCallback {
	
	final GoodsShelfFragment listFragment;
	
	ListLoadCallback(GoodsShelfFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	public void onResult(ListResult listResult) {
		// The pull spinner is stopped first, whatever the response holds.
		listFragment.refreshScrollView.onRefreshComplete();
		try {
			if (listResult.success) {
				listFragment.maxCount = listResult.totalCount;
				if (listResult.items != null && listResult.items.size() > 0) {//请求成功且有结果
					int size = listResult.items.size();
					// Integer division: 25 items with pageSize 10 give 2, which becomes pageIndex;
					// 8 items give 0, so the response's own pageIndex is kept.
					int totalPage = size / listFragment.pageSize;//取总页数
					if (totalPage > 1) {//下一页下标
						listFragment.pageIndex = totalPage;
					} else {
						listFragment.pageIndex = listResult.pageIndex;
					}
					// Appended to whatever earlier pages loaded.
					listFragment.goodsList.addAll(listResult.items);
				    if (listFragment.goodsList.size() > 0) {
				    	listFragment.nullView.setVisibility(View.GONE);
						listFragment.failView.setVisibility(View.GONE);
		 			}
				    //更新列表
					listFragment.refreshAdapter();
					// With maxCount 30 and 30 items loaded, pulling is disabled; with 20 loaded,
					// pull-from-end stays on for the next page.
					if(listFragment.maxCount <= listFragment.goodsList.size()) {//如果商品列表的商品数量大等最大商品数量
						listFragment.refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用刷新
					} else {
						listFragment.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
				} else {//无结果
					// A successful empty page ends paging; the empty view shows only when nothing
					// was ever loaded, otherwise a toast reports no results.
					listFragment.refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					if (listFragment.goodsList.size() == 0) {//无数据
						listFragment.nullView.setVisibility(View.VISIBLE);
						listFragment.failView.setVisibility(View.GONE);
					} else {
						DialogToast.showToast(listFragment.getActivity(), 
								listFragment.getString(R.string.result_null));
						listFragment.failView.setVisibility(View.GONE);
						listFragment.nullView.setVisibility(View.GONE);
					}
				}
			} else {
				// Failure also stops paging; an empty list shows the failure view, while existing
				// rows stay visible and the server's error message is toasted.
				listFragment.refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
				if (listFragment.goodsList.size() == 0) {//无数据
					listFragment.failView.setVisibility(View.VISIBLE);
					listFragment.nullView.setVisibility(View.GONE);
				} else {//有数据，提示Toast
					listFragment.failView.setVisibility(View.GONE);
					listFragment.nullView.setVisibility(View.GONE);
					DialogToast.showToast(listFragment.getActivity(), 
							listResult.errorMessage);
				}
			}
			listFragment.updateSortHighlight(listFragment.queryParams.sortField, 
					listFragment.queryParams.sortDirection);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DialogToast.dismissDialog();
		}
	}

}
