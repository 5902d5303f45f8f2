/*
 * Posted from OrderDetailsPrintTask's outer catch. It dismisses the dialog and toasts
 * sales_slip_print_prompt3, the only prompt that uses that string.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class PrintErrorPrompt implements Runnable {
    final OrderDetailsPrintTask printTask;

    PrintErrorPrompt(OrderDetailsPrintTask printTask) {
        this.printTask = printTask;
    }

    @Override
    public void run() {
        DialogToast.dismissDialog();
        DialogToast.showToast(printTask.activity, printTask.activity
                .getString(R.string.sales_slip_print_prompt3));
    }
}
