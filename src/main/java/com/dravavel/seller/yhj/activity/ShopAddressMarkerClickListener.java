/*
 * Marker-click handler for the address map. A marker that carries an "id" extra makes the map
 * redraw with a single marker in the selected icon at that position, then starts a POI detail
 * search for the id. A searching prompt replaces the location layout, and the click is consumed;
 * markers without an id return false.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;

class ShopAddressMarkerClickListener implements BaiduMap.OnMarkerClickListener{
	final ShopAddressMapActivity activity;
	ShopAddressMarkerClickListener(ShopAddressMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		if(marker!=null&&marker.getExtraInfo()!=null&&marker.getExtraInfo().getString("id")!=null){
			String pid=marker.getExtraInfo().getString("id");
			
			// Clearing removes every overlay, including the other markers, so only the chosen
			// point stays on the map.
			activity.baiduMap.clear();
			activity.markerOptions.icon(activity.selectedIcon);
			activity.markerOptions.position(marker.getPosition());
			activity.baiduMap.addOverlay(activity.markerOptions);
			
			// The marker's "id" extra is used as the POI uid for the detail search.
			PoiDetailSearchOption option=new PoiDetailSearchOption();
			option.poiUid(pid);
			activity.poiSearch.searchPoiDetail(option);
			activity.promptText.setText(activity.getString(R.string.shop_info_map_searching));
			activity.promptText.setVisibility(View.VISIBLE);
			activity.locationLayout.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	
}
