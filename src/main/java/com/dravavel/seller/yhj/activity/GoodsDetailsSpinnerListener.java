/*
 * Passes each newly selected gallery position to the activity's updateDots. When the selection is
 * cleared, nothing is updated.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;
import android.widget.AdapterView;

class GoodsDetailsSpinnerListener implements AdapterView.OnItemSelectedListener {
    final GoodsDetailsActivity activity;

    GoodsDetailsSpinnerListener(GoodsDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        activity.updateDots(arg2);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
