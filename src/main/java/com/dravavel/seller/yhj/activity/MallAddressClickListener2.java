/*
 * Passes a tap straight to the activity's submitAddress; all submission logic lives there.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class MallAddressClickListener2 implements View.OnClickListener {
    final MallAddressActivity activity;

    MallAddressClickListener2(MallAddressActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitAddress();
    }
}
