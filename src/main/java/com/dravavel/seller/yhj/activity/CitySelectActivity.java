/*
 * Lets the user pick a province, then a city, then a county from lists fetched through ApiClient.
 * onCreate reads the integer "type" extra and requests provinces. Each level has its own callback
 * object holding this activity, and the chosen level decides which callback receives the results.
 * showList shows any level's nodes in one shared adapter. The node lists and the selected nodes
 * are package-visible fields, shared with the click listener and the callbacks.
 */
package com.dravavel.seller.yhj.activity;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.adapter.CitySelectAdapter;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryNode;

import java.util.ArrayList;

public class CitySelectActivity extends BaseActivity {

	private CitySelectAdapter adapter;
	/**
	 * The "type" extra, 0 when it is absent.
	 */
	int type;
	
	RelativeLayout provinceLayout;
	TextView provinceName;
	private ListView listView;
	
	ArrayList<CategoryNode> provinces = new ArrayList<CategoryNode>();
	ArrayList<CategoryNode> cities = new ArrayList<CategoryNode>();
	ArrayList<CategoryNode> counties = new ArrayList<CategoryNode>();
	
	/**
	 * The selections start as empty nodes rather than null.
	 */
	CategoryNode selectedProvince = new CategoryNode();
	CategoryNode selectedCity = new CategoryNode();
	CategoryNode selectedCounty = new CategoryNode();
	
	private AdapterView.OnItemClickListener itemClickListener = new CityItemClickListener(this);
	
	/**
	 * Cities and counties both come from fetchOptions, so only the callback passed in tells the
	 * two results apart.
	 */
	private ApiClient.TypeCallback provinceCallback = new CitySelectProvinceCallback(this);
	private ApiClient.TypeCallback cityCallback = new CitySelectCityCallback(this);
	private ApiClient.TypeCallback countyCallback = new CitySelectRegionCallback(this);
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.city_select_layout);

		initViews();
		
		// type is read before the first request goes out.
		readIntent();
		loadProvinces();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * initial the views
	 */
	private void initViews() {
		initTitleBar();
	
		provinceLayout = (RelativeLayout) findViewById(R.id.city_select_province_layout);
		provinceName = (TextView) findViewById(R.id.city_select_province_name);
		listView = (ListView) findViewById(R.id.city_select_listview);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * initial the title bar
	 */
	private void initTitleBar() {
		TextView title = (TextView)(findViewById(R.id.title_text));
		title.setText(R.string.city_select);
		// back
		LinearLayout backLayout = (LinearLayout)(findViewById(R.id.title_left_btn));
		backLayout.setOnClickListener(new CitySelectCloseListener(this));

	}
	
	private void readIntent() {
		type = getIntent().getIntExtra("type", 0);
	}
	
	/**
	 * The adapter is created once and reused for every level. Each call replaces its data and
	 * refreshes the list.
	 */
	void showList(ArrayList<CategoryNode> nodes) {
		if (adapter == null) {
			adapter = new CitySelectAdapter(this);
			listView.setAdapter(adapter);
		}

		adapter.setCities(nodes);
		adapter.notifyDataSetChanged();
	}
	
	private void loadProvinces() {
		// A blocking dialog is shown before each request.
		DialogToast.showDialog(CitySelectActivity.this, false, false, null);
		ApiClient.getInstance().fetchList(provinceCallback);
	}
	
	/**
	 * pcode is the code of the chosen province, which selects the cities to fetch.
	 */
	void loadCities(String pcode) {
		DialogToast.showDialog(CitySelectActivity.this, false, false, null);
		ApiClient.getInstance().fetchOptions(pcode, cityCallback);
	}
	
	final void loadCounties(String code) {
		DialogToast.showDialog(CitySelectActivity.this, false, false, null);
		ApiClient.getInstance().fetchOptions(code, countyCallback);
	}
}
