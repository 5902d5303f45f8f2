/*
 * Opens the goods-type picker, loading the types first when MallRequestManager returns none. With
 * a list, it shows activity.tipDialog, creating it on first use. Without one, it shows a progress
 * dialog and queries the types, and activity.priceChangeListener receives the answer.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.ListDialog;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

class GoodsTypeClickListener implements View.OnClickListener {
    final PublishGoodsActivity activity;

    GoodsTypeClickListener(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // activity.options is overwritten on every click, so a null here also clears any list kept
        // from before.
        activity.options = MallRequestManager.getInstance().getGoodsList();
        if (activity.options == null) {
            DialogToast.showDialog(activity, false, false, null);
            MallRequestManager.getInstance().queryGoodsTypes(activity.priceChangeListener);
        } else {
            // The dialog is created only once and is reused on later clicks.
            if (activity.tipDialog == null) {
                activity.tipDialog = new ListDialog(activity, activity.getString(R.string.publish_goods_type),
                        activity.screenHeight, activity.options, activity.onItemClickListener);
            }
            activity.tipDialog.show();
        }
    }
}
