/*
 * Confirm button of the address map. It returns the selected point's latitude and longitude as
 * "lat" and "lon", plus selectedAddress as "address", with RESULT_OK, then finishes. With no point
 * selected the tap does nothing.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ShopAddressConfirmListener implements View.OnClickListener{
	final ShopAddressMapActivity activity;
	ShopAddressConfirmListener(ShopAddressMapActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		// 传递地址和经纬度回商店信息界面...
		if(activity.selectedLatLng!=null){
			Intent intent=new Intent();
			intent.putExtra("lat", activity.selectedLatLng.latitude);
			intent.putExtra("lon", activity.selectedLatLng.longitude);
			intent.putExtra("address", activity.selectedAddress);
			activity.setResult(Activity.RESULT_OK,intent);
			activity.finish();
		}
	}
	
}
