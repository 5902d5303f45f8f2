/*
 * Click handler that forwards every click on its view to the address activity's onBackAction,
 * whatever view was clicked.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class MallAddressClickListener3 implements View.OnClickListener {
    final MallAddressActivity activity;

    MallAddressClickListener3(MallAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackAction();
    }
}
