/*
 * Stores the city list for the chosen province on the activity, shows the province layout and
 * displays the list. Only a non-empty list makes the next tap pick a city; an empty list leaves
 * taps picking provinces.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;

class CitySelectCityCallback implements ApiClient.TypeCallback {
    final CitySelectActivity activity;

    CitySelectCityCallback(CitySelectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(CategoryListResult result) {
        DialogToast.dismissDialog();
        // A failed call or a null list only shows the error and leaves the current lists as they
        // are.
        if (!result.success || result.categories == null) {
            DialogToast.showToast(activity, result.errorMessage);
            return;
        }
        activity.cities = result.categories;
        activity.provinceLayout.setVisibility(View.VISIBLE);
        activity.showList(activity.cities);
    }
}
