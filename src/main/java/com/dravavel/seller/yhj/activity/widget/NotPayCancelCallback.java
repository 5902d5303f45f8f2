/*
 * Handles the reply to cancelling the selected unpaid order. On success it closes the pageLoader
 * dialog, removes selectedOrder from the layout's list, redraws the list and shows the empty view
 * if no orders remain. On failure it toasts the server message.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

/**
 * 功能:取消请求返回
 */
class NotPayCancelCallback implements ResponseListener {

    final OrderManagerNotPayLayout layout;

    NotPayCancelCallback(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResponse(BaseResponse response) {
        try {
            if (response.success) {
                layout.pageLoader.dismiss();
                layout.orders.remove(layout.selectedOrder);
                layout.refreshList();
                if (layout.orders.size() == 0) {
                    layout.resultNullView.setVisibility(View.VISIBLE);
                }
            } else {
                DialogToast.showToast(layout.activity, response.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The loading dialog closes on both outcomes, and also when an exception was caught.
            DialogToast.dismissDialog();
        }
    }

}
