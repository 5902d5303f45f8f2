/*
 * Error listener for verifySmsCode. It marks the result failed, sets errorMessage from
 * VolleyErrorParser and passes the result to the listener.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class ResponseErrorListener implements Response.ErrorListener {
  final AccountApi api;
  final ResponseListener listener;
  final BaseResponse result;

  ResponseErrorListener(AccountApi api, ResponseListener listener,
      BaseResponse result) {
    this.api = api;
    this.listener = listener;
    this.result = result;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // With a null listener nothing is written, so the error is dropped.
    if (listener != null) {
      result.success = false;
      result.errorMessage = VolleyErrorParser.parse(
          error, ApplicationController.getInstance());
      listener.onResponse(result);
    }
  }
}
