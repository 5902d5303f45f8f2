/*
 * Handles a tap on a row of the unpaid-orders list. The tapped order becomes selectedOrder, the
 * loading dialog is shown, and ApiClient fetches that order by id, with the layout's
 * payResultCallback receiving the reply.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

/**
 * 功能:列表点击监听
 */
class NotPayItemClickListener implements AdapterView.OnItemClickListener {

    final OrderManagerNotPayLayout layout;

    NotPayItemClickListener(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(AdapterView<?> pView, View currentView, int
            position, long id) {
        try {
            // A null list is ignored, as is a position at or past its size: with 4 orders,
            // position 4 does nothing.
            if (layout.orders != null && layout.orders.size() > position) {
                layout.selectedOrder = layout.orders.get(position);
                if (layout.selectedOrder != null) {
                    // 加载中..
                    DialogToast.showDialog(layout.activity, false, false, null);
                    ApiClient.getInstance().fetchOrderById(layout.selectedOrder.orderId,
                            layout.payResultCallback);
                }
            }
        } catch (Exception e) {
            // A failure after the dialog appeared closes the dialog again.
            if (DialogToast.isDialogShowing()) {
                DialogToast.dismissDialog();
            }
            e.printStackTrace();
        }
    }

}
