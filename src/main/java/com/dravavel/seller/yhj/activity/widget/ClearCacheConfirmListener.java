/*
 * Confirm button handler for SettingFragment's clear-cache prompt. It closes the dialog, stops
 * pending network requests, and wipes the in-memory image cache and both disk cache folders. It
 * then refreshes the size shown on the settings page and drops the in-memory session, shop and
 * goods-list data before toasting the outcome.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.account.auth.SessionManager;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.data.info.AccountResponse;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 清除缓存提示框确认事件
 *
 */
class ClearCacheConfirmListener implements View.OnClickListener {
	
	final SettingFragment settingFragment;
	
	ClearCacheConfirmListener(SettingFragment settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {
		settingFragment.clearCacheDialog.dismiss();
		try{
			// Pending requests tagged "VolleyPatterns" are cancelled before the folder holding
			// their disk cache is deleted.
			ApplicationController.getInstance().cancelAll("VolleyPatterns");//取消Volley所有请求
			ApplicationController.getInstance().clearImageCache();//清除图片缓存
			SettingFragment.deleteRecursively(new File(settingFragment.getCacheRoot(
					ApplicationController.getInstance()), ApplicationController.volleyCacheName));//删除Volley缓存
			SettingFragment.deleteRecursively(new File(settingFragment.getCacheRoot(
					ApplicationController.getInstance()), ApplicationController.bitmapCacheName));//删除图片缓存
			// Measured after both deletions, so the settings text shows what is left on disk.
			settingFragment.updateCacheSize();//更新缓存大小
			//清除其他缓存
			SessionManager.getInstance().setProfile((AccountResponse)null);//清空会话缓存信息
			// These three resets run only if every step above finished without throwing; any
			// exception jumps to the failure toast and skips all remaining steps.
			ShopManager.getInstance().setShopInfo((ShopInfo)null);//清空用户信息
			MallRequestManager.getInstance().setGoodsList((ArrayList)null);//清空商品列表信息
			DialogToast.showToast(settingFragment.getActivity(), 
					settingFragment.getString(R.string.setting_clear_cache_succee));//清除缓存成功Toast
		}
		catch(Exception e){
			e.printStackTrace();
			DialogToast.showToast(settingFragment.getActivity(), 
					settingFragment.getString(R.string.setting_clear_cache_fail));//清除缓存失败Toast
		}
	}

}
