package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

/**
 * Click handler for a row's minus button. It lowers the quantity by one, then enables or greys out
 * both buttons against the item's stock.
 */
class ReduceClickListener implements View.OnClickListener {
    final QuickPaymentAdapter adapter;
    final GoodsItem item;
    final TextView quantityText;
    final ImageView addButton;
    final ImageView reduceButton;

    ReduceClickListener(QuickPaymentAdapter adapter, GoodsItem item, TextView quantityText, ImageView addButton, ImageView reduceButton) {
        this.adapter = adapter;
        this.item = item;
        this.quantityText = quantityText;
        this.addButton = addButton;
        this.reduceButton = reduceButton;
    }

    @Override
    public void onClick(View v) {
        item.quantity -= 1;
        this.quantityText.setText(item.quantity + "");
        // The stock is stored as a string and parsed on each click. A non-numeric value throws
        // here, after the quantity and its text have already changed.
        final int i = Integer.parseInt(item.stock);
        if (item.quantity < i) {
            addButton.setImageResource(R.drawable.increase_normal_icon_);
            addButton.setEnabled(true);
        } else {
            addButton.setImageResource(R.drawable.increase_icon_);
            addButton.setEnabled(false);
        }
        // Minus stays enabled only above 1, so an enabled button never takes the quantity below 1.
        if (item.quantity > 1) {
            reduceButton.setImageResource(R.drawable.reduce_normal_icon);
            reduceButton.setEnabled(true);
        } else {
            reduceButton.setImageResource(R.drawable.reduce_icon);
            reduceButton.setEnabled(false);
        }
        // The adapter's listener is told last, once both buttons reflect the new quantity.
        adapter.listener.onParcelAction(adapter.tagValue);
    }


}
