/*
 * Posted by OrderDetailsPrintTask when the status check after printing returns -1. It dismisses
 * the dialog and toasts sales_slip_print_prompt2, the same string the busy prompts use.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class PrintDonePrompt implements Runnable {
    final OrderDetailsPrintTask printTask;

    PrintDonePrompt(OrderDetailsPrintTask printTask) {
        this.printTask = printTask;
    }

    @Override
    public void run() {
        DialogToast.dismissDialog();
        DialogToast.showToast(printTask.activity, printTask.activity
                .getString(R.string.sales_slip_print_prompt2));
    }
}
