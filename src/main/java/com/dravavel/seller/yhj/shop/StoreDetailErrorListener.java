/*
 * Error listener for loading shop details. It marks the result failed, keeps the VolleyError and
 * its parsed message, and attaches any cached shop info before calling back.
 */
package com.dravavel.seller.yhj.shop;

import com.android.volley.Response;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.shop.ShopManager.ShopInfoListener;
import com.dravavel.seller.yhj.api.net.shop.model.StoreDetailResult;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class StoreDetailErrorListener implements Response.ErrorListener {
  final ShopManager api;
  final StoreDetailResult result;
  final ShopInfoListener callback;

  StoreDetailErrorListener(ShopManager api, StoreDetailResult result,
      ShopInfoListener callback) {
    this.api = api;
    this.result = result;
    this.callback = callback;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    result.success = false;
    // The raw error is kept beside the parsed text, so callers can inspect it.
    result.volleyError = error;
    // When shop info was loaded earlier, it comes back with the error, so the caller gets the last
    // known data along with the failure.
    if (api.shopInfo != null) {
      result.data = api.shopInfo;
    }
    result.errorMessage = VolleyErrorParser.parse(error,
        ApplicationController.getInstance());
    if (callback != null) {
      callback.onResult(result);
    }
  }
}
