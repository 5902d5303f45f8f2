/*
 * Profile request that sends the token header along with the member headers for version "1.0".
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.Map;

class ProfileRequest extends MapParamsRequest {
  final SessionManager manager;

  ProfileRequest(SessionManager manager, int method, String url,
                 Response.Listener listener, Response.ErrorListener errorlistener) {
    super(method, url, listener, errorlistener);
    this.manager = manager;
  }

  @Override
  public Map<String, String> getHeaders() {
    // Adds the session token to the member headers, the same way PasswordChangeRequest does.
    return ApiUrls.withTokenHeader(
        ApiUrls.memberHeaders("1.0"));
  }
}
