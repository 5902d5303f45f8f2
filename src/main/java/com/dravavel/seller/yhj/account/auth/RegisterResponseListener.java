package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.volley.VolleyCallbacks.VolleyListener;

/**
 * Success handler for resetPassword. The body is ignored, and only success=true is reported when a
 * callback exists.
 */
class RegisterResponseListener implements VolleyListener<String> {
  final AccountApi api;
  final ResponseListener callback;
  final BaseResponse result;

  RegisterResponseListener(AccountApi api, ResponseListener callback,
      BaseResponse result) {
    this.api = api;
    this.callback = callback;
    this.result = result;
  }

  @Override
  public void onResponse(String s) {
    if (callback != null) {
      result.success = true;
      callback.onResponse(result);
    }
  }
}
