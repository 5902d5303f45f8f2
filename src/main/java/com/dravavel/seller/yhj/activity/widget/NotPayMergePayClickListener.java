/*
 * Submits every order ticked in the unpaid list as one merged payment request. It shows the
 * loading dialog and passes the adapter's selected values to submitList, with orderCallback
 * handling the reply.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;

import java.util.ArrayList;

/**
 * 功能:合并收款点击
 */
class NotPayMergePayClickListener implements View.OnClickListener {

    final OrderManagerNotPayLayout layout;

    NotPayMergePayClickListener(OrderManagerNotPayLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        try {
            // The click is ignored while a request is in progress or when nothing is selected, so
            // no empty list is ever submitted.
            if (!DialogToast.isDialogShowing()) {
                ArrayList<String> list = layout.adapter.getSelectedValues();
                if (list.size() > 0) {
                    // 加载中..
                    DialogToast.showDialog(layout.activity, false, false, null);
                    ApiClient.getInstance().submitList(list, layout.orderCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
