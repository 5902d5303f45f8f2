/*
 * Posted when the status check after printing returns a value other than -1 and 1. It dismisses
 * the dialog and toasts sales_slip_print_prompt2.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class PrintStatusPrompt implements Runnable {
    final OrderDetailsPrintTask printTask;

    PrintStatusPrompt(OrderDetailsPrintTask printTask) {
        this.printTask = printTask;
    }

    @Override
    public void run() {
        DialogToast.dismissDialog();
        DialogToast.showToast(printTask.activity, printTask.activity
                .getString(R.string.sales_slip_print_prompt2));
    }
}
