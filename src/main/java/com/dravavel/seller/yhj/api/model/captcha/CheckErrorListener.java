/*
 * Failure path of CaptchaManager.checkCaptcha, writing into the CheckResult it shares with
 * CheckResponseListener.
 */
package com.dravavel.seller.yhj.api.model.captcha;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

class CheckErrorListener implements Response.ErrorListener {
    
    final CaptchaManager owner;
    final CaptchaManager.CheckCallback callback;
    final CheckResult result;

    /**
     * Argument order is callback then result, the reverse of the captcha fetch listeners.
     */
    CheckErrorListener(CaptchaManager owner, CaptchaManager.CheckCallback callback, CheckResult result) {
        this.owner = owner;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no callback the error is dropped. Otherwise success becomes false and errorMessage
        // comes from VolleyErrorParser.parse.
        if (null != callback) {
            result.success = false;
            result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
            // The same CheckResult goes back, so value is still null on this path.
            callback.onResult(result);
        }
    }
}
