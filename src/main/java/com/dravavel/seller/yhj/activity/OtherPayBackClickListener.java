/*
 * Click handler that finishes the other-pay activity, whichever view was clicked.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class OtherPayBackClickListener implements View.OnClickListener {

    final OtherPayActivity activity;

    OtherPayBackClickListener(OtherPayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
