/*
 * Handles a successful logout response without reading its body. It marks the ExtraInfo result
 * successful, loads the logout text from string resources and clears the phone held in
 * api.session, then reports to an AccountApi.ResultCallback.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.data.info.ExtraInfo;
import com.android.volley.Response;

class LogoutSuccessListener implements Response.Listener<String> {
    final AccountApi api;
    final ExtraInfo result;
    final AccountApi.ResultCallback callback;

    LogoutSuccessListener(AccountApi api, ExtraInfo e, AccountApi.ResultCallback callback) {
        this.api = api;
        this.result = e;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // Any exception in these steps, such as a failed resource lookup or a null session, turns
        // result back to failure with the generic_error string.
        try {
            result.success = true;
            result.errorMessage = ApplicationController.getInstance().getResources().getString(
                    R.string.logout_succee);
            this.api.session.phone = "";
        } catch (Exception e) {
            e.printStackTrace();
            result.success = false;
            result.errorMessage = ApplicationController.getInstance()
                    .getResources().getString(R.string.generic_error);
        }
        // The callback runs after the try block, so it fires for both outcomes.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
