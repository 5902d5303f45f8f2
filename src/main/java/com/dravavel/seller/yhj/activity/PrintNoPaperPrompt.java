/*
 * Posted when the start check returned 1 but Mini_printer_IsPaperExist returned anything other
 * than 1. It dismisses the dialog and toasts sales_slip_print_prompt1 before any line prints.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class PrintNoPaperPrompt implements Runnable {
    final OrderDetailsPrintTask printTask;

    PrintNoPaperPrompt(OrderDetailsPrintTask printTask) {
        this.printTask = printTask;
    }

    @Override
    public void run() {
        DialogToast.dismissDialog();
        DialogToast.showToast(printTask.activity, printTask.activity
                .getString(R.string.sales_slip_print_prompt1));
    }
}
