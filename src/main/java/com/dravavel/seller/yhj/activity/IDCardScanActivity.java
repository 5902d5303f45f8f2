/*
 * Opens a screen whose onCreate only calls the base class and sets no layout.
 */
package com.dravavel.seller.yhj.activity;

import android.os.Bundle;

import com.dravavel.seller.yhj.activity.base.BaseActivity;

/***
 * 身份证扫描
 * 
 */
public class IDCardScanActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
