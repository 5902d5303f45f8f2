/*
 * Posted by OrderDetailsPrintTask when the final printer status is 1. It only dismisses the dialog
 * and shows no toast.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class PrintDismissTask implements Runnable {
    final OrderDetailsPrintTask printTask;

    PrintDismissTask(OrderDetailsPrintTask printTask) {
        this.printTask = printTask;
    }

    @Override
    public void run() {
        DialogToast.dismissDialog();
    }
}
