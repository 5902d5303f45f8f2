/*
 * Closes the progress dialog and shows the sales-slip print prompt as a toast, on the activity
 * held by the owning PrintReceiptTask.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

class SalesSlipPromptTask implements Runnable {
    final PrintReceiptTask owner;

    SalesSlipPromptTask(final PrintReceiptTask task) {
        owner = task;
    }

    @Override
    public void run() {
        DialogToast.dismissDialog();
        DialogToast.showToast(owner.activity, owner.activity.getString(R.string.sales_slip_print_prompt3));
    }
}
