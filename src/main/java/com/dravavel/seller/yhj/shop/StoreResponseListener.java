/*
 * Reads the uploaded file's "path" from the JSON reply into result.value, then calls the callback.
 */
package com.dravavel.seller.yhj.shop;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.goods.MallRequestManager.GoodsUploadCallback;
import com.dravavel.seller.yhj.api.model.goods.bean.StringResult;

import org.json.JSONObject;

class StoreResponseListener implements Response.Listener<String> {
  final ShopManager api;
  final StringResult result;
  final GoodsUploadCallback callback;

  StoreResponseListener(ShopManager api, StringResult result,
      GoodsUploadCallback callback) {
    this.api = api;
    this.result = result;
    this.callback = callback;
  }

  @Override
  public void onResponse(String data) {
    try {
      // Set first and reset to false if the body is not JSON or has no "path". On that path
      // errorMessage stays unset.
      result.success = true;
      JSONObject jsonObject = new JSONObject(data);
      result.value = jsonObject.getString("path");
    } catch (Exception e) {
      e.printStackTrace();
      result.success = false;
    }
    if (callback != null) {
      callback.onResult(result);
    }
  }
}
