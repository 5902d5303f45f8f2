/*
 * Failure path of CaptchaManager.fetchCaptcha. It fills the CaptchaInfo that
 * CaptchaResponseListener would otherwise have filled, so the caller gets one result object per
 * fetch either way.
 */
package com.dravavel.seller.yhj.api.model.captcha;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Reports a failed captcha fetch through the same callback, with errorMessage taken from VolleyErrorParser.parse.
 */
class CaptchaErrorListener implements Response.ErrorListener {
    
    final CaptchaManager owner;
    final CaptchaInfo result;
    final CaptchaManager.CaptchaCallback callback;

    CaptchaErrorListener(CaptchaManager owner, CaptchaInfo result, CaptchaManager.CaptchaCallback callback) {
        this.owner = owner;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only errorMessage is written here; success keeps whatever value the result already held.
        result.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
        // With no callback the message is still stored, but nobody is told.
        if (null != callback) {
            callback.onResult(result);
        }
    }
}
