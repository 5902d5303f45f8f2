/*
 * On click, shows the loading dialog and sends the layout's selectedOrder id to
 * ApiClient.fetchNotice, with payCallback handling the reply.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

/**
 * 功能:点击后对当前订单发起请求
 */
class NotPayConfirmClickListener implements View.OnClickListener {

    final OrderManagerNotPayLayout layout;

    NotPayConfirmClickListener(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // 加载中..
        DialogToast.showDialog(layout.activity, false, false, null);
        // selectedOrder must already have been set by an earlier row action; it is not checked
        // here.
        ApiClient.getInstance().fetchNotice(layout.selectedOrder.orderId,
                layout.payCallback);
    }

}
