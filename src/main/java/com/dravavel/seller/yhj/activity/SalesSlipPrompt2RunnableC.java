/*
 * Runnable that dismisses the loading dialog before toasting the second sales-slip print prompt,
 * with the print task's activity as context.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class SalesSlipPrompt2RunnableC implements Runnable {

    final PrintReceiptTask printTask;

    SalesSlipPrompt2RunnableC(PrintReceiptTask printTask) {
        this.printTask = printTask;
    }

    @Override
    public void run() {
        DialogToast.dismissDialog();
        DialogToast.showToast(printTask.activity, printTask.activity.getString(R.string.sales_slip_print_prompt2));
    }
}
