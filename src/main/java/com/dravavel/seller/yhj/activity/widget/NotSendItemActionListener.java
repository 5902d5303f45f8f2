/*
 * Routes per-row actions from the order adapter to OrderManagerNotSendLayout, reading the row
 * index from the clicked view's tag and storing that order as selectedOrder. Confirm-send opens
 * OrderSendGoodsActivity for the order. A goods tap requests the order's details, and
 * confirm-receipt sends the order id to fetchStore. Pay, cancel, delete and selection actions do
 * nothing here.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;
import android.view.View;

import com.dravavel.seller.yhj.activity.OrderSendGoodsActivity;
import com.dravavel.seller.yhj.activity.adapter.OrderManagerAdapter;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

class NotSendItemActionListener implements OrderManagerAdapter.OrderActionListener {

    final OrderManagerNotSendLayout layout;

    NotSendItemActionListener(OrderManagerNotSendLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onConfirmSend(View v) {
        try {
            // The index is not range-checked; an out-of-range index throws, the exception is
            // caught below, and nothing opens.
            int index = (Integer) v.getTag();
            layout.selectedOrder = layout.orders.get(index);
            if (layout.selectedOrder != null) {
                // 跳转到发货页面
                Intent intent = new Intent();
                intent.setClass(layout.activity, OrderSendGoodsActivity.class);
                // Only the order id is passed to the send screen.
                intent.putExtra("orderId", layout.selectedOrder.orderId);
                layout.activity.startActivity(intent);
            }
        } catch (Exception e) {
            if (DialogToast.isDialogShowing()) {
                DialogToast.dismissDialog();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onPay(View v) {
    }

    @Override
    public void onGoodsClick(View v) {
        int index = (Integer) v.getTag();
        try {
            // A null list is ignored, as is an index at or past its size.
            if (layout.orders != null && layout.orders.size() > index) {
                layout.selectedOrder = layout.orders.get(index);
                if (layout.selectedOrder != null) {
                    // 加载中..
                    DialogToast.showDialog(layout.activity, false, false, null);
                    // On this tab the detail reply goes to orderCallback, not payResultCallback as
                    // on the unpaid tab.
                    ApiClient.getInstance().fetchOrderById(layout.selectedOrder.orderId,
                            layout.orderCallback);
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
    }

    @Override
    public void onDeleteOrder(View v) {
    }

    @Override
    public void onConfirmReceipt(View v) {
        try {
            int index = (Integer) v.getTag();
            // Unlike confirm-send, this action checks the index against the list size first: with
            // 5 orders, index 5 does nothing.
            if (layout.orders.size() > index) {
                layout.selectedOrder = layout.orders.get(index);
                // 加载中..
                DialogToast.showDialog(layout.activity, false, false, null);
                // The order id goes to fetchStore, and refreshListener receives the reply. The
                // loading dialog shown just before is not closed in this method.
                ApiClient.getInstance().fetchStore(
                        layout.selectedOrder.orderId, layout.refreshListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectChanged(View view) {
    }

}
