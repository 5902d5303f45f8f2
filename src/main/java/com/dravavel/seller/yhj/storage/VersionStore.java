/*
 * Saves and loads an integer version, wrapped in IntHolder, in the private "app_base_info"
 * preferences under the key "version".
 */
package com.dravavel.seller.yhj.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravavel.seller.yhj.api.callback.IntHolder;

public class VersionStore {

	public static void saveVersion(Context context, IntHolder value) {
		SharedPreferences preferences = context.getSharedPreferences("app_base_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("version", value.value);
    	// commit writes synchronously, before saveVersion returns.
    	editor.commit();
	}

	public static IntHolder loadVersion(Context context) {
		IntHolder value = new IntHolder();
		SharedPreferences preferences = context.getSharedPreferences("app_base_info", Context.MODE_PRIVATE);
		// With no saved value, the result is 0.
		int version = preferences.getInt("version", 0);
		value.value = version;

		return value;
	}
}
