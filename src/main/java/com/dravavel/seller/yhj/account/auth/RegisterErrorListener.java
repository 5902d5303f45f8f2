/*
 * Error listener used by resetPassword. It marks the result failed, fills errorMessage through
 * VolleyErrorParser and hands the result to the ResponseListener.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class RegisterErrorListener implements Response.ErrorListener {
  final AccountApi api;
  final ResponseListener callback;
  final BaseResponse result;

  RegisterErrorListener(AccountApi api, ResponseListener callback,
      BaseResponse result) {
    this.api = api;
    this.callback = callback;
    this.result = result;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // With no listener, the error is ignored and the result is left untouched.
    if (callback != null) {
      result.success = false;
      result.errorMessage = VolleyErrorParser.parse(
              error, ApplicationController.getInstance());
      callback.onResponse(result);
    }
  }
}
