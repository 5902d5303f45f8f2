/*
 * Receives the goods-type query result and always removes the progress dialog first. On success
 * with a non-null option list, it stores the list in activity.options and shows the type dialog,
 * creating it on first use. Otherwise it toasts result.errorMessage.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.ListDialog;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.OptionList;

class GoodsTypeLoadCallback implements MallRequestManager.GoodsTypeCallback {
    final PublishGoodsActivity activity;

    GoodsTypeLoadCallback(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OptionList result) {
        DialogToast.dismissDialog();
        // A successful result with null options takes the failure branch, so the toast shows
        // whatever errorMessage holds.
        if (result.success && result.options != null) {
            // Stored before the dialog is shown, because item clicks look up the chosen entry by
            // position in activity.options.
            activity.options = result.options;
            if (activity.tipDialog == null) {
                activity.tipDialog = new ListDialog(activity, activity.getString(R.string.publish_goods_type),
                        activity.screenHeight, result.options, activity.onItemClickListener);
            }
            activity.tipDialog.show();
        } else {
            DialogToast.showToast(activity, result.errorMessage);
        }
    }
}
