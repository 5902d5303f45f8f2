/*
 * Routes per-row actions from the unpaid-orders adapter to OrderManagerNotPayLayout. Pay, goods
 * and cancel actions read the row index from the clicked view's tag and record that order as
 * selectedOrder. They then submit the order for payment, request its details or open the cancel
 * confirmation dialog. Selection changes show or hide the merge-payment bar with the selected
 * count and total, while send, delete and receipt actions do nothing on this tab.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.RelativeLayout;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.OrderManagerAdapter;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.util.ArrayList;

/**
 * 功能:点击监听
 */
class NotPayItemActionListener implements OrderManagerAdapter.OrderActionListener {

    final OrderManagerNotPayLayout layout;

    NotPayItemActionListener(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onConfirmSend(View v) {
    }

    @Override
    public void onPay(View v) {
        try {
            // While the loading dialog shows a request in progress, the tap does nothing, which
            // prevents duplicate submissions.
            if (!DialogToast.isDialogShowing()) {
                // The row index comes from the view's plain tag, whereas cancel reads it from the
                // tag keyed by R.string.tag1.
                int index = (Integer) v.getTag();
                layout.selectedOrder = layout.orders.get(index);
                if (layout.selectedOrder != null) {
                    // 加载中..
                    DialogToast.showDialog(layout.activity, false, false, null);
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(layout.selectedOrder.orderId);
                    // A single-order list goes through the same submitList call as merged payment,
                    // so orderCallback handles both.
                    ApiClient.getInstance().submitList(
                            list, layout.orderCallback);
                }
            }
        } catch (Exception e) {
            if (DialogToast.isDialogShowing()) {
                DialogToast.dismissDialog();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onGoodsClick(View v) {
        int index = (Integer) v.getTag();
        try {
            if (layout.orders != null && layout.orders.size() > index) {
                layout.selectedOrder = layout.orders.get(index);
                if (layout.selectedOrder != null) {
                    // 加载中..
                    DialogToast.showDialog(layout.activity, false, false, null);
                    // Details go to payResultCallback, the same handler used by a plain row tap on
                    // this tab.
                    ApiClient.getInstance().fetchOrderById(layout.selectedOrder.orderId,
                            layout.payResultCallback);
                }
            }
        } catch (Exception e) {
            if (DialogToast.isDialogShowing()) {
                DialogToast.dismissDialog();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelOrder(View v) {
        int index = (Integer) v.getTag(R.string.tag1);
        layout.selectedOrder = layout.orders.get(index);
        if (layout.selectedOrder != null) {
            // The dialog is built once and then reused; selectedOrder, set just above, is what
            // tells later steps which order is meant.
            if (layout.pageLoader == null) {
                layout.pageLoader = new DoubleButtonDialog(layout.activity,
                        layout.resources.getString(
                                R.string.order_manager_cancel_prompt),
                        layout.emptyClickListener,
                        layout.reloadClickListener);
            }
            if (!layout.pageLoader.isShowing()) {
                layout.pageLoader.show();
            }
        }
    }

    @Override
    public void onDeleteOrder(View v) {
    }

    @Override
    public void onConfirmReceipt(View v) {
    }

    @Override
    public void onSelectChanged(View view) {
        ArrayList<String> list = layout.adapter.getSelectedValues();
        // Any selection shows the bar. For example, two ticked orders put 2 into the prompt text
        // and their summed total into the money text.
        if (list.size() > 0) {
            if (layout.mergeLayout.getVisibility() == View.GONE) {
                layout.mergeLayout.setVisibility(View.VISIBLE);
                // mergeSelected marks that the bar was just shown; NotPayScrollListener clears it
                // when it adds bottom margin for the bar.
                layout.mergeSelected = true;
            }
            layout.mergeText.setText(layout.resources.getString(
                    R.string.order_manager_merge_pay_prompt,
                    list.size()));
            double total = layout.adapter.getSelectedTotal();
            layout.mergeMoney.setText("￥" +
                    CommonUtil.formatTwoDecimals(total));
        } else {
            if (layout.mergeLayout.getVisibility() == View.VISIBLE) {
                layout.mergeLayout.setVisibility(View.GONE);
                // The margin is reset to 0 only when mergeSelected is false, the state left after
                // the scroll listener added its 50dp margin. If the flag is still true, no margin
                // was added.
                if (!layout.mergeSelected) {
                    ((RelativeLayout.LayoutParams) layout.scrollView.getLayoutParams()).bottomMargin =
                            0;
                    layout.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
