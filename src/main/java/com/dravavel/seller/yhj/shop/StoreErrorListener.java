package com.dravavel.seller.yhj.shop;

import com.android.volley.Response;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.shop.ShopManager.ShopStatListener;
import com.dravavel.seller.yhj.api.net.shop.model.StoreResult;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Error listener for shop statistics. It marks the result failed, sets errorMessage from
 * VolleyErrorParser, and hands the result to the callback if there is one.
 */
class StoreErrorListener implements Response.ErrorListener {
  final ShopManager api;
  final StoreResult result;
  final ShopStatListener callback;

  StoreErrorListener(ShopManager api, StoreResult result,
      ShopStatListener callback) {
    this.api = api;
    this.result = result;
    this.callback = callback;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // Unlike StoreDetailErrorListener, it keeps no raw error and no cached data.
    result.success = false;
    result.errorMessage = VolleyErrorParser.parse(error,
        ApplicationController.getInstance());
    if (callback != null) {
      callback.onResult(result);
    }
  }
}
