/*
 * Opens the picture-source dialog when an enabled photo-grid cell is tapped. The cell's ItemInfo
 * comes from the view tag. The dialog is an inner ChoosePictureDialog of the activity, created on
 * first use and then reused.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.activity.model.ItemInfo;

import java.util.ArrayList;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final PublishGoodsActivity activity;

    ImageItemClickListener(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemInfo item = (ItemInfo) view.getTag();
        ArrayList<ItemInfo> items = activity.photoAdapter.getGoods();
        // Taps on cells that are not enabled do nothing here; ImageRemoveClickListener handles
        // removing those entries.
        if (item.isEnabled()) {
            if (activity.chooseDialog == null) {
                activity.chooseDialog = activity.new ChoosePictureDialog(activity);
            }
            // The mode is the adapter list size minus one; for example, a list of four entries
            // gives mode 3.
            activity.chooseDialog.setMode(items.size() - 1);
            // The guard keeps show() from being called on a dialog that is already visible.
            if (!activity.chooseDialog.isShowing()) {
                activity.chooseDialog.show();
            }
        }
    }
}
