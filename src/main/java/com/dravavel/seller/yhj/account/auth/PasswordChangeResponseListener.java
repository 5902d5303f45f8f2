/*
 * Success listener that treats any reply as success. It copies the JSON "status" string into
 * errorMessage and then calls the listener.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordChangeResponseListener implements Response.Listener<String> {
  final AccountApi api;
  final BaseResponse result;
  final ResponseListener callback;

  PasswordChangeResponseListener(AccountApi api, BaseResponse result,
      ResponseListener callback) {
    this.api = api;
    this.result = result;
    this.callback = callback;
  }

  @Override
  public void onResponse(String data) {
    try {
      // success stays true even when the body is not JSON or has no "status". In that case the
      // message comes from VolleyErrorParser with a null error.
      result.success = true;
      JSONObject jsonObject = new JSONObject(data);
      result.errorMessage = jsonObject.getString("status");
    } catch (JSONException e) {
      e.printStackTrace();
      result.errorMessage = VolleyErrorParser.parse(
              null, ApplicationController.getInstance());
    }
    // With no listener the result is filled in but never delivered.
    if (callback != null) {
      callback.onResponse(result);
    }
  }
}
