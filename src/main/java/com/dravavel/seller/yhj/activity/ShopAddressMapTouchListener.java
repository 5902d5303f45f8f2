/*
 * Map touch listener that hides the input method on every touch of the map, so the keyboard does
 * not cover it.
 */
package com.dravavel.seller.yhj.activity;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;

class ShopAddressMapTouchListener implements BaiduMap.OnMapTouchListener{
	final ShopAddressMapActivity activity;
	ShopAddressMapTouchListener(ShopAddressMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onTouch(MotionEvent event) {
		activity.closeInputMethod();
	}
	
}
