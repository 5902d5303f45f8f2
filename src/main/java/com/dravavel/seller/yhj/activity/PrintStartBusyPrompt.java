/*
 * Posted when the first Mini_printer_start call returns -1, before anything prints. It dismisses
 * the dialog and toasts sales_slip_print_prompt2.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class PrintStartBusyPrompt implements Runnable {
    final OrderDetailsPrintTask printTask;

    PrintStartBusyPrompt(OrderDetailsPrintTask printTask) {
        this.printTask = printTask;
    }

    @Override
    public void run() {
        DialogToast.dismissDialog();
        DialogToast.showToast(printTask.activity, printTask.activity
                .getString(R.string.sales_slip_print_prompt2));
    }
}
