/*
 * Statistics request that adds the token header to the mall headers for version "1.0".
 */
package com.dravavel.seller.yhj.shop;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.Map;

class StoreGetRequest extends MapParamsRequest {
  final ShopManager api;

  StoreGetRequest(ShopManager api, int method, String url,
      Response.Listener listener, Response.ErrorListener errorlistener) {
    super(method, url, listener, errorlistener);
    this.api = api;
  }

  @Override
  public Map<String, String> getHeaders() {
    return ApiUrls.withTokenHeader(
        ApiUrls.mallHeaders("1.0"));
  }
}
