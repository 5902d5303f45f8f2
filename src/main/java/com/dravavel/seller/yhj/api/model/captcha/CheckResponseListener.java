/*
 * Parses the reply to CaptchaManager.checkCaptcha and reports through the callback. The kaptchaId
 * field is copied into CheckResult.value, and an unparseable body becomes a generic error.
 */
package com.dravavel.seller.yhj.api.model.captcha;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.android.volley.Response;

import org.json.JSONObject;

class CheckResponseListener implements Response.Listener<String> {
    
    final CaptchaManager owner;
    final CaptchaManager.CheckCallback callback;
    final CheckResult result;

    CheckResponseListener(CaptchaManager owner, CaptchaManager.CheckCallback callback, CheckResult result) {
        this.owner = owner;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onResponse(String response) {
        try {
            // With no callback the body is never parsed, so a bad body raises nothing either.
            if (null != callback) {
                result.success = true;

                JSONObject jsonObj = new JSONObject(response);

                // A missing kaptchaId leaves value null while success stays true.
                if (jsonObj.has("kaptchaId")) {
                    result.value = jsonObj.getString("kaptchaId");
                }

                callback.onResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                // Overwrites the success flag that was set before parsing.
                result.success = false;
                result.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
                callback.onResult(result);
            }
        }
    }
}
