/*
 * Handles the action buttons on each order row. Every handler reads the row position from the
 * pressed view's tag and stores that order in selectedOrder. It then shows a confirmation prompt,
 * sends a request under the loading dialog, or opens a screen. Later callbacks in this package
 * read selectedOrder, so it must be set before the prompt or request they follow. Exceptions are
 * printed rather than passed on.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;
import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.OrderSendGoodsActivity;
import com.dravavel.seller.yhj.activity.adapter.OrderManagerAdapter;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem2;

import java.util.ArrayList;

class OrderButtonClickListener implements OrderManagerAdapter.OrderActionListener {
	final OrderManagerAllLayout layout;

	OrderButtonClickListener(OrderManagerAllLayout paramOrderManagerAllLayout) {
		this.layout = paramOrderManagerAllLayout;
	}

	@Override
	public void onCancelOrder(View paramView) {
		try {
			// The row position is in tag1 (the cancel button's keyed tags). This handler does not
			// check bounds, so an out-of-range tag throws and is only printed.
			int i = ((Integer) paramView.getTag(R.string.tag1)).intValue();
			OrderManagerAllLayout localOrderManagerAllLayout = this.layout;
			OrderItem2 localOrderItem2 = (OrderItem2) this.layout.orders.get(i);
			localOrderManagerAllLayout.selectedOrder = localOrderItem2;
			if (this.layout.selectedOrder != null) {
				// The cancel prompt is created once into dataLoader with emptyClickListener and
				// reloadClickListener, then reused; the isShowing check stops a second show.
				if (this.layout.dataLoader == null) {
					OrderManagerAllLayout localOrderManagerAllLayout2 = this.layout;
					String str1 = this.layout.resources.getString(R.string.order_manager_cancel_prompt);
					View.OnClickListener localOnClickListener1 = this.layout.emptyClickListener;
					View.OnClickListener localOnClickListener2 = this.layout.reloadClickListener;
					DoubleButtonDialog localDoubleButtonDialog = new DoubleButtonDialog(
							this.layout.activity, str1, localOnClickListener1,
							localOnClickListener2);
					localOrderManagerAllLayout2.dataLoader = localDoubleButtonDialog;
				}
				if (!this.layout.dataLoader.isShowing())
					this.layout.dataLoader.show();
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onConfirmReceipt(View paramView) {
		try {
			// Here the position comes from the view's plain tag, not the keyed tag1 that the
			// cancel handler uses.
			int i = ((Integer) paramView.getTag()).intValue();
			// Positions at or past the end of the list are skipped, leaving selectedOrder
			// unchanged.
			if (this.layout.orders.size() > i) {
				OrderManagerAllLayout localOrderManagerAllLayout = this.layout;
				OrderItem2 localOrderItem2 = (OrderItem2) this.layout.orders.get(i);
				localOrderManagerAllLayout.selectedOrder = localOrderItem2;
				// The loading dialog is shown before fetchStore, and refreshListener receives the
				// answer.
				DialogToast.showDialog(this.layout.activity, false, false, null);
				ApiClient localApiClient = ApiClient.getInstance();
				String str = this.layout.selectedOrder.orderId;
				localApiClient
						.fetchStore(str, this.layout.refreshListener);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onConfirmSend(View paramView) {
		try {
			// This handler has no size check, so an out-of-range tag throws into the catch and
			// nothing opens.
			int i = ((Integer) paramView.getTag()).intValue();
			OrderManagerAllLayout localOrderManagerAllLayout = this.layout;
			OrderItem2 localOrderItem2 = (OrderItem2) this.layout.orders.get(i);
			localOrderManagerAllLayout.selectedOrder = localOrderItem2;
			if (this.layout.selectedOrder != null) {
				// OrderSendGoodsActivity is started without a request code, so no result comes
				// back to this layout.
				Intent localIntent = new Intent();
				localIntent.setClass(this.layout.activity, OrderSendGoodsActivity.class);
				String str = this.layout.selectedOrder.orderId;
				localIntent.putExtra("orderId", str);
				this.layout.activity.startActivity(localIntent);
				return;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onDeleteOrder(View paramView) {
		try {
			int i = ((Integer) paramView.getTag()).intValue();
			if (this.layout.orders.size() > i) {
				OrderManagerAllLayout localOrderManagerAllLayout = this.layout;
				OrderItem2 localOrderItem2 = (OrderItem2) this.layout.orders.get(i);
				localOrderManagerAllLayout.selectedOrder = localOrderItem2;
				// Orders without an id are skipped before the status check.
				if ((this.layout.selectedOrder == null)
						|| (this.layout.selectedOrder.orderId == null)) {
					return;
				}
				// Only NOT_PAID, CANCEL and SUCCESS orders get the delete prompt; any other status
				// does nothing, and a null status throws into the catch.
				if ((this.layout.selectedOrder.status.equals("NOT_PAID"))
						|| (this.layout.selectedOrder.status
								.equals("CANCEL"))
						|| (this.layout.selectedOrder.status
								.equals("SUCCESS"))) {
					// As with the cancel prompt, pageLoader is built once with payClickListener
					// and sendClickListener and then reused.
					if (this.layout.pageLoader == null) {
						OrderManagerAllLayout localOrderManagerAllLayout2 = this.layout;
						String str1 = this.layout.resources
								.getString(R.string.order_manager_delete_prompt);
						View.OnClickListener localOnClickListener1 = this.layout.payClickListener;
						View.OnClickListener localOnClickListener2 = this.layout.sendClickListener;
						DoubleButtonDialog localDoubleButtonDialog = new DoubleButtonDialog(
								this.layout.activity, str1, localOnClickListener1,
								localOnClickListener2);
						localOrderManagerAllLayout2.pageLoader = localDoubleButtonDialog;
					}
					// If the prompt is already showing, the press is ignored.
					if (!this.layout.pageLoader.isShowing()) {
						this.layout.pageLoader.show();
						return;
					}
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onGoodsClick(View paramView) {
		// The tag is read before the try, so a missing or non-Integer tag throws out of this
		// handler rather than into its catch.
		int i = ((Integer) paramView.getTag()).intValue();
		try {
			if ((this.layout.orders != null) && (this.layout.orders.size() > i)) {
				OrderManagerAllLayout localOrderManagerAllLayout = this.layout;
				OrderItem2 localOrderItem2 = (OrderItem2) this.layout.orders.get(i);
				localOrderManagerAllLayout.selectedOrder = localOrderItem2;
				if (this.layout.selectedOrder != null) {
					DialogToast.showDialog(this.layout.activity, false, false,
							null);
					ApiClient localApiClient = ApiClient.getInstance();
					String str = this.layout.selectedOrder.orderId;
					// orderCallback receives the detail answer for selectedOrder's id.
					localApiClient.fetchOrderById(str, this.layout.orderCallback);
				}
			}
			return;
		} catch (Exception localException) {
			// On an exception, the loading dialog, which may already be shown, is closed so it
			// does not stay up with no request pending.
			if (DialogToast.isDialogShowing()) {
				DialogToast.dismissDialog();
			}
			localException.printStackTrace();
		}
	}

	@Override
	public void onPay(View paramView) {
		try {
			int i = ((Integer) paramView.getTag()).intValue();
			OrderManagerAllLayout localOrderManagerAllLayout = this.layout;
			OrderItem2 localOrderItem2 = (OrderItem2) this.layout.orders.get(i);
			localOrderManagerAllLayout.selectedOrder = localOrderItem2;
			if (this.layout.selectedOrder != null) {
				DialogToast.showDialog(this.layout.activity, false, false, null);
				// The order id is sent to submitList as a one-element list, and the answer goes to
				// requestListener.
				ArrayList<String> localArrayList2 = new ArrayList<>();
				String str1 = this.layout.selectedOrder.orderId;
				localArrayList2.add(str1);
				ApiClient localApiClient = ApiClient.getInstance();
				ApiClient.ListCallback localListCallback = this.layout.requestListener;
				localApiClient.submitList(localArrayList2, localListCallback);
			}
		} catch (Exception localException) {
			// This is the same cleanup as in onGoodsClick: a failure before the request must not
			// leave the loading dialog up.
			if (DialogToast.isDialogShowing())
				DialogToast.dismissDialog();
			localException.printStackTrace();
		}
	}

	/**
	 * Selection changes are ignored in this layout.
	 */
	@Override
	public void onSelectChanged(View paramView) {
	}
}
