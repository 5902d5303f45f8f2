/*
 * Removes a photo from the publish grid when a view tagged with its ItemInfo is tapped; taps are
 * ignored while activity.hasChanged is set. Only entries that are not enabled are removed, so the
 * enabled add entry stays in place.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.model.ItemInfo;

import java.util.ArrayList;

class ImageRemoveClickListener implements View.OnClickListener {
    final PublishGoodsActivity activity;

    ImageRemoveClickListener(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.hasChanged) {
            return;
        }
        ItemInfo item = (ItemInfo) view.getTag();
        ArrayList<ItemInfo> items = activity.photoAdapter.getGoods();
        if (!item.isEnabled()) {
            items.remove(item);
            // put the add button back when the last entry is no longer one
            if (!items.get(items.size() - 1).isEnabled()) {
                items.add(activity.addItem);
                activity.dragGrid.setContainAddBtn(true);
            }
            activity.photoAdapter.notifyDataSetChanged();
        }
    }
}
