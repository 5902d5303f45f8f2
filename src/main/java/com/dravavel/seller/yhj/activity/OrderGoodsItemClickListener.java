/*
 * Marks the tapped row as the one selected courier entry in the send-goods screen's express list,
 * clears the flag on every other entry, and redraws the list through its adapter.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;
import android.widget.AdapterView;

class OrderGoodsItemClickListener implements AdapterView.OnItemClickListener {

    final OrderSendGoodsActivity activity;

    OrderGoodsItemClickListener(OrderSendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap made before the list loads, or at a position past its end, changes nothing; with
        // three entries, position 3 is ignored.
        if (activity.expressList != null
                && activity.expressList.size() > position) {
            for (int i = 0; i < activity.expressList.size(); i++) {
                if (i == position) {
                    activity.expressList.get(i).selected = true;
                } else {
                    activity.expressList.get(i).selected = false;
                }
            }
            activity.expressAdapter.notifyDataSetChanged();
        }
    }
}
