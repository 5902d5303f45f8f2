/*
 * Runnable whose run dismisses the loading dialog shown through DialogToast; it is built with a
 * receipt print task.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class SalesSlipDismissRunnable implements Runnable {

    final PrintReceiptTask printTask;

    SalesSlipDismissRunnable(PrintReceiptTask printTask) {
        this.printTask = printTask;
    }

    @Override
    public void run() {
        DialogToast.dismissDialog();
    }
}
