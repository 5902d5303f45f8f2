/*
 * Error listener for shop uploads. It marks the StringResult failed, fills errorMessage from
 * VolleyErrorParser, and calls the callback when one was given.
 */
package com.dravavel.seller.yhj.shop;

import com.android.volley.Response;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.goods.MallRequestManager.GoodsUploadCallback;
import com.dravavel.seller.yhj.api.model.goods.bean.StringResult;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class StoreUpdateErrorListener implements Response.ErrorListener {
  final ShopManager api;
  final StringResult result;
  final GoodsUploadCallback callback;

  StoreUpdateErrorListener(ShopManager api, StringResult result,
      GoodsUploadCallback callback) {
    this.api = api;
    this.result = result;
    this.callback = callback;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // value is left as it was. Callers should check success before reading it.
    result.success = false;
    result.errorMessage = VolleyErrorParser.parse(error,
        ApplicationController.getInstance());
    if (callback != null) {
      callback.onResult(result);
    }
  }
}
