/*
 * Error listener for SessionManager's profile load. It stores a parsed error message on the
 * result, reports it, and clears the manager's requesting flag.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.data.info.ItemDetail;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class ProfileErrorListener implements Response.ErrorListener {
  final SessionManager manager;
  final ItemDetail result;
  final SessionManager.SessionCallback callback;

  ProfileErrorListener(SessionManager manager, ItemDetail result,
      SessionManager.SessionCallback callback) {
    this.manager = manager;
    this.result = result;
    this.callback = callback;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // result is dereferenced here, before the null check below.
    result.errorMessage = VolleyErrorParser.parse(
        error, ApplicationController.getInstance());
    if (result != null && callback != null) {
      callback.onResult(result);
    }
    // Cleared after the callback returns, so the callback still sees requesting as true.
    manager.requesting = false;
  }
}
