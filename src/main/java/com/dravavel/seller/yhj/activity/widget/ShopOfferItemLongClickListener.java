/*
 * Long-pressing a row opens the shared delete dialog and records that row's goodsId, which
 * DeleteConfirmListener later sends.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog2.DoubleButtonDialog;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

class ShopOfferItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ShopOfferFragment fragment;

    ShopOfferItemLongClickListener(ShopOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (fragment.goodsList.size() > i) {
            GoodsItem item = fragment.goodsList.get(i);
            if (item != null && item.goodsId != null) {
                // Built once with the fragment's confirm and cancel listeners, then reused for
                // every later long press.
                if (fragment.deleteDialog == null) {
                    fragment.deleteDialog = new DoubleButtonDialog(fragment.activity, fragment.getString(R.string.my_shop_delete_prompt),
                            fragment.deleteConfirmListener, fragment.deleteCancelListener);
                }
                if (!fragment.deleteDialog.isShowing()) {
                    fragment.deleteDialog.show();
                }
                // Set even when the dialog was already showing, so a confirm acts on the last
                // long-pressed item.
                fragment.selectedGoodsId = item.goodsId;
            }
        }
        // Returning true consumes the long press, so the item click that would open the detail
        // screen does not fire.
        return true;
    }
}
