/*
 * Lets the user pick a shop location on the Baidu map by tapping empty map or a point of interest.
 * Both paths do the same steps: clear the overlays, place the selected-icon marker at the tapped
 * point, and start a reverse geocode for it. They also show the searching prompt and hide the
 * location layout.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

class ShopAddressMapClickListener implements BaiduMap.OnMapClickListener {
    final ShopAddressMapActivity activity;

    ShopAddressMapClickListener(ShopAddressMapActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point) {
        // Clearing first means only one marker is on the map at a time; the same markerOptions
        // object is reused for every tap.
        activity.baiduMap.clear();
        activity.markerOptions.icon(activity.selectedIcon);
        activity.markerOptions.position(point);
        activity.baiduMap.addOverlay(activity.markerOptions);
        activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        activity.promptText.setText(activity.getString(R.string.shop_info_map_searching));
        activity.promptText.setVisibility(View.VISIBLE);
        activity.locationLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        activity.baiduMap.clear();
        activity.markerOptions.icon(activity.selectedIcon);
        activity.markerOptions.position(mapPoi.getPosition());
        activity.baiduMap.addOverlay(activity.markerOptions);
        activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapPoi.getPosition()));
        activity.promptText.setText(activity.getString(R.string.shop_info_map_searching));
        activity.promptText.setVisibility(View.VISIBLE);
        activity.locationLayout.setVisibility(View.GONE);
        return false;
    }
}
