/*
 * Handles the login reply. It parses the JSON body, copies tokenId into result.key, and builds a
 * new session from the user name, uniqueDeviceId and that token before calling the callback. Any
 * parse error or missing field turns the result into a failure with the generic error text.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.data.info.ContactInfo;
import com.dravavel.seller.yhj.data.info.ExtraInfo;

import org.json.JSONObject;

class LoginResponseListener implements Response.Listener<String> {
  final AccountApi api;
  final ExtraInfo result;
  final String userName;
  final AccountApi.ResultCallback callback;

  LoginResponseListener(AccountApi api, ExtraInfo result,
      String userName, AccountApi.ResultCallback callback) {
    this.api = api;
    this.result = result;
    this.userName = userName;
    this.callback = callback;
  }

  @Override
  public void onResponse(String data) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      // success is set before any field is read, and the catch resets it to false. A missing
      // uniqueDeviceId throws after api.session has already been replaced, so the session holds
      // only the name at that point.
      result.success = true;
      result.errorMessage = ApplicationController.getInstance()
          .getResources().getString(R.string.login_succee);
      result.key = jsonObject.getString("tokenId");
      api.session = new ContactInfo();
      api.session.name = userName;
      api.session.address = jsonObject.getString("uniqueDeviceId");
      api.session.phone = result.key;
    } catch (Exception e) {
      e.printStackTrace();
      result.success = false;
      result.errorMessage =
          ApplicationController.getInstance().getResources()
              .getString(R.string.generic_error);
    }
    // Runs on both paths, so the caller hears the result whether parsing worked or not.
    if (callback != null) {
      callback.onResult(result);
    }
  }
}
