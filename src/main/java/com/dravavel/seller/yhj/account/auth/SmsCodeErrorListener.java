/*
 * Error listener for register. It marks the result failed, fills errorMessage through
 * VolleyErrorParser and delivers it to the DataCallback.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class SmsCodeErrorListener implements Response.ErrorListener {
  final AccountApi api;
  final AccountApi.DataCallback callback;
  final BaseResponse result;

  SmsCodeErrorListener(AccountApi api, AccountApi.DataCallback callback,
      BaseResponse result) {
    this.api = api;
    this.callback = callback;
    this.result = result;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // The result is written only when there is a callback to receive it.
    if (callback != null) {
      result.success = false;
      result.errorMessage = VolleyErrorParser.parse(
              error, ApplicationController.getInstance());
      callback.onData(result);
    }
  }
}
