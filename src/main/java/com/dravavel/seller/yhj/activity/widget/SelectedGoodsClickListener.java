/*
 * Starts loading the detail of a tapped shop search row. It shows a loading dialog, records the
 * row as selectedItem and requests the detail with the fragment's callback, which later reads
 * selectedItem.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;

class SelectedGoodsClickListener implements AdapterView.OnItemClickListener {
    final ShopSearchFragment fragment;

    SelectedGoodsClickListener(ShopSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while a dialog is showing, which blocks a second detail request until
        // the first reply dismisses the dialog. Taps on positions beyond the loaded items are also
        // ignored.
        if (!DialogToast.isDialogShowing() && fragment.items != null && fragment.items.size() > position) {
            DialogToast.showDialog(fragment.getActivity(), false, false, null);
            fragment.selectedItem = fragment.items.get(position);
            MallRequestManager.getInstance().getGoodsDetail(fragment.selectedItem.goodsId, fragment.callback);
        }
    }
}
