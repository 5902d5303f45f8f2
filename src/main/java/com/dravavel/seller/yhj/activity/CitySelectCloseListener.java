/*
 * Closes the region screen without setting a result, so the caller receives the default cancelled
 * result.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class CitySelectCloseListener implements View.OnClickListener {
    final CitySelectActivity activity;

    CitySelectCloseListener(CitySelectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
