/*
 * Stores the province list on the activity and displays it. Unlike the city and county callbacks,
 * it does not change the province layout's visibility. On failure or a null list it shows the
 * server error and keeps the current lists.
 */
package com.dravavel.seller.yhj.activity;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;

class CitySelectProvinceCallback implements ApiClient.TypeCallback {
    final CitySelectActivity activity;

    CitySelectProvinceCallback(CitySelectActivity activity) {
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
        activity.provinces = result.categories;
        activity.showList(activity.provinces);
    }
}
