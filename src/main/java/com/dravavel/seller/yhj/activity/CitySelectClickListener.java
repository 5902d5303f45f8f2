/*
 * Click handler that calls the address activity's closeInputMethod and then opens
 * CitySelectActivity for a result under request code 1, which the activity's result handling must
 * match.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

class CitySelectClickListener implements View.OnClickListener {
    final MallAddressActivity activity;

    CitySelectClickListener(MallAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeInputMethod();
        Intent intent = new Intent();
        intent.setClass(activity, CitySelectActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
