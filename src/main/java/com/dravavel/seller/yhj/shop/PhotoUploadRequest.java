/*
 * Multipart request whose file parts are the given photo byte arrays, sent with the mall accept
 * headers plus the token.
 */
package com.dravavel.seller.yhj.shop;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.ArrayList;
import java.util.Map;

class PhotoUploadRequest extends MapParamsRequest {
  final ShopManager api;
  final ArrayList photos;

  PhotoUploadRequest(ShopManager api, int method, String url,
          Response.Listener listener, Response.ErrorListener errorlistener,
          ArrayList photos) {
    super(method, url, listener, errorlistener);
    this.api = api;
    this.photos = photos;
  }

  @Override
  public Map<String, String> getHeaders() {
    return ApiUrls.withTokenHeader(
            ApiUrls.mallAcceptHeaders("1.0"));
  }

  @Override
  public ArrayList<byte[]> getFileParts() {
    // The raw list is returned as byte[] parts without checking its elements, so it must hold only
    // byte arrays.
    return photos;
  }
}
