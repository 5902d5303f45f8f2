/*
 * Stores the county list for the chosen city on the activity, shows the province layout and
 * displays the list. Once this list is non-empty, CityItemClickListener treats the next tap as the
 * final county choice. A failure or a null list only shows the error.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;

class CitySelectRegionCallback implements ApiClient.TypeCallback {
    final CitySelectActivity activity;

    CitySelectRegionCallback(CitySelectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(CategoryListResult result) {
        DialogToast.dismissDialog();
        if (!result.success || result.categories == null) {
            DialogToast.showToast(activity, result.errorMessage);
            return;
        }
        activity.counties = result.categories;
        activity.provinceLayout.setVisibility(View.VISIBLE);
        activity.showList(activity.counties);
    }
}
