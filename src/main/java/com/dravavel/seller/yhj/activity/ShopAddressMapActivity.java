/*
 * Lets the user pick a shop position on a map and shows its name and address in a panel. onCreate
 * either shows a position and address passed in the intent or, when none usable was passed, waits
 * for the first usable location fix, which centers the map and starts a reverse geocode. Keyword
 * searches from searchButtonProcess draw result markers in onGetPoiResult, and POI detail or
 * reverse-geocode results replace the selection. Every redraw clears the map, re-adds the search
 * markers from the stored poiResult, then re-adds the one reused markerOptions marker.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered in onCreate as the listener for both POI search and geocoder results, so those
 * results arrive in the callbacks below.
 */
public class ShopAddressMapActivity extends BaseActivity implements
		OnGetGeoCoderResultListener,OnGetPoiSearchResultListener {

	RelativeLayout locationLayout;
	TextView promptText;
	private TextView nameText;
	private TextView addressText;
	private TextView confirmButton;
	BaiduMap baiduMap;
	private MapView mapView;
	
	PoiResult poiResult;
	/**
	 * The current choice, set from the intent, a POI detail or a reverse geocode; both stay null
	 * until one of those succeeds.
	 */
	LatLng selectedLatLng;
	String selectedAddress;
	
	private LocationReceiver locationReceiver = new LocationReceiver();

	private LocationClient locationClient;

	GeoCoder geoCoder = null;
	PoiSearch poiSearch = null; 
	private int pageNum=0;

	private boolean firstLocation = true;

	private int zoomLevel = 16;
	/**
	 * Zoom used after a keyword search; being lower than zoomLevel 16, it shows a wider area.
	 */
	private int searchZoomLevel = 13;
	
	/**
	 * Cleared in onCreate when the intent carries a usable position and address, so location fixes
	 * then never move the map or replace that address.
	 */
	private boolean needLocate=true;
	
	private BitmapDescriptor searchIcon;
	private List<Marker> markers;
	{
		searchIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		markers = new ArrayList<Marker>();
	}

	/**
	 * One options object serves as the selected-position marker; each redraw repositions it and
	 * adds it again after baiduMap.clear().
	 */
	MarkerOptions markerOptions = new MarkerOptions();
	BitmapDescriptor selectedIcon;
	{
		selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.select_pos_icon);
	}
	private View.OnClickListener confirmListener =new ShopAddressConfirmListener(ShopAddressMapActivity.this);
	
	BaiduMap.OnMapTouchListener touchListener = new ShopAddressMapTouchListener(ShopAddressMapActivity.this);
	private BaiduMap.OnMarkerClickListener markerClickListener =new ShopAddressMarkerClickListener(ShopAddressMapActivity.this);
	private BaiduMap.OnMapClickListener mapClickListener = new ShopAddressMapClickListener(ShopAddressMapActivity.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_address_map_layout);
		initTitleBar();

		// Zero defaults mean a missing extra fails the positive test below.
		double latitude = 0;
		double longitude = 0;
		String name="";
		String address="";
		
		Intent intent = getIntent();
		if (intent != null) {
			longitude = intent.getDoubleExtra("lon", 0);
			latitude = intent.getDoubleExtra("lat", 0);
			name = intent.getStringExtra("name");
			address = intent.getStringExtra("address");
		}
		
		// Example: lat 30.5, lon 114.3 and a non-empty address turn auto-location off; a missing
		// extra (0) or a negative coordinate keeps it on.
		if(longitude > 0 && latitude >0 && address != null && !"".equals(address)){
			needLocate = false;
		}
		
		LatLng latlng = new LatLng(latitude, longitude);

		mapView = (MapView) this.findViewById(R.id.shop_address_map_mapview);
		
		baiduMap = mapView.getMap();
		markerOptions.icon(selectedIcon);
		markerOptions.position(latlng);
		
		baiduMap.addOverlay(markerOptions);
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMapTouchListener(touchListener);
		baiduMap.setOnMapClickListener(mapClickListener);
		baiduMap.setOnMarkerClickListener(markerClickListener);
		
		// Fixed default center, shown until the intent position or a location fix moves the map.
		LatLng cenpt = new LatLng(39.929506, 116.446166);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(cenpt, zoomLevel));

		// 定位初始化
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationReceiver);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms scan span makes the client report about once a second until onDestroy stops
		// it.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
		
		// Initialize Poi Search Module
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		// Initialize Reverse Geo Module
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

		promptText = (TextView) this.findViewById(R.id.shop_address_map_prompt);
		locationLayout = (RelativeLayout) this.findViewById(R.id.shop_address_map_location_layout);
		
		nameText = (TextView) this.findViewById(R.id.shop_address_map_name);
		addressText = (TextView) this.findViewById(R.id.shop_address_map_address);
		confirmButton = (TextView) this.findViewById(R.id.shop_address_map_confirm);
		confirmButton.setOnClickListener(confirmListener);
		
		// Shows the passed position and address straight away and makes them the selection, so
		// confirming works without any search.
		if(!needLocate){
			markerOptions.position(latlng);
			baiduMap.addOverlay(markerOptions);
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latlng, zoomLevel));
			nameText.setText(name);
			addressText.setText(address);
			promptText.setVisibility(View.GONE);
			locationLayout.setVisibility(View.VISIBLE);
			
			selectedLatLng=latlng;
			selectedAddress=address;
		}
		
		// A failing toast is caught and logged so it cannot abort onCreate.
		try {
			Toast.makeText(ShopAddressMapActivity.this, getString(R.string.shop_info_map_prompt), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initTitleBar() {
		
		((TextView) this.findViewById(R.id.title_text)).setText(R.string.shop_info_map);

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.title_left_btn);
		backLayout.setOnClickListener(new ShopAddressCloseListener(ShopAddressMapActivity.this));
		
		LinearLayout rightLayout = (LinearLayout) findViewById(R.id.title_right_image_layout);
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(new ShopAddressRightClickListener(ShopAddressMapActivity.this));

	}

	@Override
	protected void onPause() {
		this.mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is destroyed.
		baiduMap.setMyLocationEnabled(false);
		try {
			this.locationClient.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.geoCoder.destroy();
			poiSearch.destroy();
			this.mapView.onDestroy();
			// With mapView null, LocationReceiver ignores any fix delivered after destruction.
			this.mapView = null;
			
			this.markers.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		super.onDestroy();
	}

	public void searchButtonProcess(View v) {
		
		EditText cityET = (EditText) findViewById(R.id.shop_address_map_city);
		EditText searchKeyET = (EditText) findViewById(R.id.shop_address_map_searchkey);
		
		// A missing or blank keyword dismisses any open dialog and sends nothing; otherwise the
		// dialog opened here is dismissed when onGetPoiResult runs.
		if(searchKeyET ==null || "".equals(searchKeyET.getText().toString().trim())){
			DialogToast.dismissDialog();
        	return ;
        }else{
        	DialogToast.showDialog(ShopAddressMapActivity.this, false, false, null);
        }
			
		// Asks for up to 30 results on page pageNum in the typed city; results come back in
		// onGetPoiResult.
		poiSearch.searchInCity(new PoiCitySearchOption()
	    		.city(cityET.getText().toString().trim())
	    		.keyword(searchKeyET.getText().toString().trim())
	    		.pageCapacity(30)
	    		.pageNum(pageNum));
	}
	
	@Override
	public void onGetPoiResult(PoiResult result) {
		
		DialogToast.dismissDialog();

		// An ambiguous keyword with suggested cities lists them, e.g. cities A and B give "A,B,".
		// With no suggestions it falls through to the failure toast.
		if(result!=null && result.error == ERRORNO.AMBIGUOUS_KEYWORD 
				&& result.getSuggestCityList()!=null && result.getSuggestCityList().size()>0){
			
			String cityStr = "";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				cityStr= cityStr+cityInfo.city+",";
			}
			
			Toast.makeText(ShopAddressMapActivity.this, getString(R.string.shop_info_map_search_other_city_prompt, cityStr), Toast.LENGTH_LONG).show();
		}else if(result == null 
				|| ( result.error != ERRORNO.RESULT_NOT_FOUND 
					 && result.error != ERRORNO.NO_ERROR ) ){
			
			// Reached for a null result or any error other than not-found or success.
			DialogToast.showToast(ShopAddressMapActivity.this, getString(R.string.shop_info_map_fail_prompt));
			
		}else if(result != null && result.error == ERRORNO.RESULT_NOT_FOUND ){
			
			Toast.makeText(ShopAddressMapActivity.this, getString(R.string.shop_info_map_search_null), Toast.LENGTH_LONG).show();
			
		}else if(result != null &&  result.error == ERRORNO.NO_ERROR){
			
			// Success replaces the map contents: the result is kept so later redraws can restore
			// its markers.
			baiduMap.clear();
			
			this.poiResult = result;
			
			this.addMarkers(result);
			
			baiduMap.addOverlay(markerOptions);
			
			// Centers on the selected marker's position, which is the last selection or the intent
			// position, not the search results, at the wider search zoom.
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(markerOptions.getPosition(), this.searchZoomLevel));
			
		}
	}
	
	/**
	 * Draws one marker per POI in the result and tracks them in markers. Does nothing for null, as
	 * before any search, so callers may pass poiResult freely.
	 */
	final void addMarkers(final PoiResult result){
		if(result!=null){
			this.markers.clear();
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				MarkerOptions options = new MarkerOptions().icon(searchIcon)
						.position(result.getAllPoi().get(i).location);
				
				Bundle bundle = new Bundle();
				// The POI uid travels in the marker's extra info under the key "id".
				bundle.putString("id", result.getAllPoi().get(i).uid);
				options.extraInfo(bundle);
						
				// addOverlay returns the created overlay, cast here to Marker for the list.
				markers.add((Marker) baiduMap.addOverlay(options));
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

		// On success, redraws search markers, moves the selected marker to the POI and makes its
		// name, address and location the selection.
		if(result !=null && result.error == ERRORNO.NO_ERROR ){
			baiduMap.clear();
			this.addMarkers(poiResult);
				
			markerOptions.position(result.getLocation());
			baiduMap.addOverlay(markerOptions);
			
			nameText.setText(result.getName());
			addressText.setText(result.getAddress());
			promptText.setVisibility(View.GONE);
			locationLayout.setVisibility(View.VISIBLE);
			
			this.selectedLatLng = result.getLocation();
			this.selectedAddress = result.getAddress();
		}else if(result !=null && result.error == ERRORNO.RESULT_NOT_FOUND){
			
			DialogToast.showToast(ShopAddressMapActivity.this, getString(R.string.shop_info_map_search_null));
			
		}else{
			DialogToast.showToast(ShopAddressMapActivity.this, getString(R.string.shop_info_map_fail_prompt));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
		// Accepted only with a location and a non-empty POI list whose first entry is non-null;
		// otherwise falls to a not-found or failure toast.
		if (result != null && result.getPoiList()!=null && result.getLocation() !=null
				&& result.getPoiList().size()>0 && result.getPoiList().get(0) != null
				&& result.error == ERRORNO.NO_ERROR ) {
			
			baiduMap.clear();
			this.addMarkers(poiResult);
			
			if(result.getLocation() !=null){
				markerOptions.position(result.getLocation());
				this.selectedLatLng = result.getLocation();
				baiduMap.addOverlay(markerOptions);
			}
			
			// The panel name comes from the nearest listed POI, while the address is the geocoded
			// address of the point.
			if(result.getPoiList().get(0).name!=null){
				nameText.setText(result.getPoiList().get(0).name);
			}
			// A null address leaves both the panel text and selectedAddress at their earlier
			// values.
			if(result.getAddress()!=null){
				addressText.setText(result.getAddress());
				this.selectedAddress = result.getAddress();
			}
			promptText.setVisibility(View.GONE);
			locationLayout.setVisibility(View.VISIBLE);
		}else if(result != null && result.error == ERRORNO.RESULT_NOT_FOUND){
			
			DialogToast.showToast(ShopAddressMapActivity.this, getString(R.string.shop_info_map_search_null));
			
		}else{
			DialogToast.showToast(ShopAddressMapActivity.this, getString(R.string.shop_info_map_fail_prompt));
		}
	}
	
	/**
	 * Receives repeated fixes from the location client and acts at most once, only when
	 * auto-location is on.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && mapView != null ) {
				// only the first fix is used, and only when no address was passed in
				if(firstLocation && needLocate){
					
					int locType = location.getLocType();
					// Fixes of any other type return without clearing firstLocation, so the next
					// report is tried instead.
					if (locType != BDLocation.TypeGpsLocation
							&& locType != BDLocation.TypeNetWorkLocation
							&& locType != BDLocation.TypeOffLineLocation) {
						return;
					}
					
					// Cleared once a usable fix arrives, so every later fix is ignored even though
					// the client keeps reporting.
					firstLocation = false;
					baiduMap.clear();
					addMarkers(poiResult);
					
					LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
					markerOptions.position(latlng);
					baiduMap.addOverlay(markerOptions);
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latlng, zoomLevel);
					baiduMap.setMapStatus(mMapStatusUpdate);
					// The panel is swapped for a "searching" prompt until
					// onGetReverseGeoCodeResult fills in the name and address.
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
					promptText.setText(getString(R.string.shop_info_map_searching));
					promptText.setVisibility(View.VISIBLE);
					locationLayout.setVisibility(View.GONE);
				}
			}
		}
	}

}
