/*
 * Parses the profile JSON into an AccountResponse, stores it on both the SessionManager and the
 * result, and reports through the callback. Every field is optional, and a missing key leaves that
 * field at its default. The manager's requesting flag is cleared on both the success path and the
 * failure path.
 */
package com.dravavel.seller.yhj.account.auth;

import com.android.volley.Response;
import com.dravavel.seller.yhj.data.info.AccountResponse;
import com.dravavel.seller.yhj.data.info.ItemDetail;

import org.json.JSONObject;

class ProfileResponseListener implements Response.Listener<String> {
  final SessionManager manager;
  final ItemDetail result;
  final SessionManager.SessionCallback callback;

  ProfileResponseListener(SessionManager manager, ItemDetail result,
      SessionManager.SessionCallback callback) {
    this.manager = manager;
    this.result = result;
    this.callback = callback;
  }

  @Override
  public void onResponse(String data) {
      try {
          JSONObject jsonObject = new JSONObject(data);
          if (jsonObject != null) {
              AccountResponse profile = new AccountResponse();
              if (jsonObject.has("id")) {
                  profile.id = jsonObject.getString("id");
              }
              if (jsonObject.has("name")) {
                  profile.name = jsonObject.getString("name");
              }
              if (jsonObject.has("birthday")) {
                  profile.birthday = jsonObject.getString("birthday");
              }
              // The key is matched exactly as spelled here. A reply that spells it any other way
              // leaves phoneNumber unset.
              if (jsonObject.has("phonenNumber")) {
                  profile.phoneNumber = jsonObject.getString("phonenNumber");
              }
              // The upper-case key "IDCard" fills the idCard field.
              if (jsonObject.has("IDCard")) {
                  profile.idCard = jsonObject.getString("IDCard");
              }
              if (jsonObject.has("email")) {
                  profile.email = jsonObject.getString("email");
              }
              // The manager's cached profile changes only after every present field has been read.
              // An exception earlier leaves the old profile in place.
              manager.profile = profile;
              result.detail = profile;
              result.success = true;
              if (result != null && callback != null) {
                  callback.onResult(result);
              }
          }
          // Cleared after the callback, as on the failure path below.
          manager.requesting = false;
      } catch (Exception e) {
          e.printStackTrace();
          if (result != null && callback != null) {
              callback.onResult(result);
          }
          manager.requesting = false;
      }
  }
}
