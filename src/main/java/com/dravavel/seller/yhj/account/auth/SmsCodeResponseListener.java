/*
 * Success listener for register that ignores the body and reports success to the DataCallback.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.callback.BaseResponse;

class SmsCodeResponseListener implements Response.Listener<String> {
  final AccountApi api;
  final AccountApi.DataCallback callback;
  final BaseResponse result;

  SmsCodeResponseListener(AccountApi api, AccountApi.DataCallback callback, BaseResponse result) {
    this.api = api;
    this.callback = callback;
    this.result = result;
  }

  @Override
  public void onResponse(String s) {
    // With no callback, result.success stays unset.
    if (callback != null) {
      result.success = true;
      callback.onData(result);
    }
  }
}
