/*
 * Turns a tap on a goods row into a selection. If the item is in stock, it is converted with
 * toBean and handed back to the hosting activity through hiddenFragment; otherwise an out-of-stock
 * toast is shown.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

class GoodsItemClickListener3 implements AdapterView.OnItemClickListener {
    final SelectGoodsFragment fragment;

    GoodsItemClickListener3(SelectGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The size check ignores positions beyond the loaded list, such as a tap that arrives
            // after a new search has cleared it.
            if (fragment.goodsList != null && fragment.goodsList.size() > i) {
                GoodsItem item = fragment.goodsList.get(i);
                // stock is a string. A null or non-numeric value throws, is logged, and
                // the tap does nothing.
                if (Integer.parseInt(item.stock) > 0) {
                    Intent data = new Intent();
                    data.putExtra("goods", item.toBean());
                    fragment.baseActivity.hiddenFragment(data);
                } else {
                    DialogToast.showToast(fragment.getActivity(), fragment.getString(R.string.quick_payment_inventoryCount_prompt));//库存不足
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
