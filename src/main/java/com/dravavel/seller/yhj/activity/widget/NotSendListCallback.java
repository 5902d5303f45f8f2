/*
 * Applies one page of not-sent orders to the layout. It appends the returned orders, redraws the
 * list, and chooses the pull mode and which of the empty and failure views show. Because results
 * are appended, orders already held stay in front of the new page. The progress dialog is
 * dismissed on every path.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderListResult;
import com.dravavel.seller.yhj.widget.PullToRefreshBase;

class NotSendListCallback implements ApiClient.DetailCallback {

	final OrderManagerNotSendLayout layout;

	NotSendListCallback(OrderManagerNotSendLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onResult(OrderListResult result) {

		// Stops the pull indicator before any handling, so it ends even if the code below throws.
		layout.scrollView.onRefreshComplete();
		try {

			// 返回成功
			if (result.success) {

				layout.maxCount = result.totalCount;
				// 加载数据集非空
				if (result.orders != null && result.orders.size() > 0) {
					// Counts whole pages in the reply. For example, 40 orders with pageSize 20
					// gives 2, which is stored as pageNum. One page or less (20 or 7 orders,
					// giving 1 or 0) keeps the server's pageNum instead.
					int pageCount = result.orders.size() / layout.pageSize;
					if (pageCount > 1) {
						layout.pageNum = pageCount;
					} else {
						layout.pageNum = result.pageNum;
					}
					layout.orders.addAll(result.orders);
					layout.refreshList();

					// Pulling up is allowed only while fewer orders are held than totalCount. For
					// example, 20 of 45 keeps PULL_FROM_END, and 45 of 45 disables it.
					if (layout.maxCount <= layout.orders.size()) {
						layout.scrollView
								.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						layout.scrollView
								.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}

					if (layout.orders.size() > 0) {
						layout.resultNullView.setVisibility(View.GONE);
						layout.resultFailView.setVisibility(View.GONE);
					}

				}
				// 加载数据集为空
				else {
					layout.refreshList();
					layout.scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					// An empty page on an empty list shows the no-results view. An empty page
					// after earlier pages only toasts result_null and keeps the list visible.
					if (layout.orders.size() == 0) {
						layout.resultNullView.setVisibility(View.VISIBLE);
						layout.resultFailView.setVisibility(View.GONE);
					} else {
						DialogToast
								.showToast(layout.activity,
										layout.resources
												.getString(R.string.result_null));
						layout.resultFailView.setVisibility(View.GONE);
						layout.resultNullView.setVisibility(View.GONE);
					}
				}
			}
			// 返回失败
			else {
				layout.refreshList();
				layout.scrollView.setMode(PullToRefreshBase.Mode.DISABLED);

				// Failure shows the failure view only when nothing is loaded; otherwise it keeps
				// the list and toasts the error.
				if (layout.orders.size() == 0) {
					layout.resultFailView.setVisibility(View.VISIBLE);
					layout.resultNullView.setVisibility(View.GONE);
				} else {
					layout.resultFailView.setVisibility(View.GONE);
					layout.resultNullView.setVisibility(View.GONE);
					DialogToast.showToast(layout.activity, result.errorMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DialogToast.dismissDialog();
		}
	}
}
