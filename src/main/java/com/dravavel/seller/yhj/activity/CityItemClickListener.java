/*
 * Turns a tap in the shared region list into the next selection step. Which of the activity's
 * lists are still empty tells the current level. Each level's load call refills a list through its
 * callback, so the following tap moves one level deeper. The chosen province, city and county are
 * kept on the activity and returned as Intent extras when selection ends.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CitySelectActivity activity;

    CityItemClickListener(CitySelectActivity activity) {
        super();
        this.activity = activity;
    }

    // Drills down province -> city -> county depending on which lists are loaded
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
        // An empty city list means the provinces are still shown, so the position indexes the
        // provinces.
        if (activity.cities.size() == 0) {
            // A position past the end of the loaded list is ignored, so the tap does nothing.
            if (activity.provinces.size() > position) {
                activity.selectedProvince = activity.provinces.get(position);
                activity.provinceName.setText(activity.selectedProvince.name);
                activity.loadCities(activity.selectedProvince.id);
            }
        } else if (activity.counties.size() == 0) {
            if (activity.cities.size() > position) {
                activity.selectedCity = activity.cities.get(position);
                String provinceText = activity.selectedProvince.name;
                // With type 1, selection ends at the city level, and the result carries no
                // regionBean extra.
                if (activity.type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("provinceBean", activity.selectedProvince);
                    intent.putExtra("cityBean", activity.selectedCity);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    return;
                }
                // The city is appended only when its name differs from the province name. When
                // they match, the label shows the province once, with no " - ".
                if (!activity.selectedProvince.name.equals(activity.selectedCity.name)) {
                    provinceText = provinceText + " - " + activity.selectedCity.name;
                }
                activity.provinceName.setText(provinceText);
                activity.loadCounties(activity.selectedCity.id);
            }
        } else if (activity.counties.size() > position) {
            activity.selectedCounty = activity.counties.get(position);
            Intent intent2 = new Intent();
            intent2.putExtra("provinceBean", activity.selectedProvince);
            intent2.putExtra("cityBean", activity.selectedCity);
            intent2.putExtra("regionBean", activity.selectedCounty);
            activity.setResult(Activity.RESULT_OK, intent2);
            activity.finish();
        }
    }
}
