/*
 * Success listener that ignores the reply body and reports success to the ResponseListener.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

class RegisterResponseListener implements Response.Listener<String> {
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
    // result is left untouched when no listener was given.
    if (callback != null) {
      result.success = true;
      callback.onResponse(result);
    }
  }
}
