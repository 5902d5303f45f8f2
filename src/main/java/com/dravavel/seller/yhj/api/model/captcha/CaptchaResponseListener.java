/*
 * Parses the JSON body of a captcha fetch into the shared CaptchaInfo and reports it through the
 * callback. Any parse failure becomes a generic error message instead.
 */
package com.dravavel.seller.yhj.api.model.captcha;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.android.volley.Response;

import org.json.JSONObject;

class CaptchaResponseListener implements Response.Listener<String> {
    
    final CaptchaManager owner;
    final CaptchaInfo result;
    final CaptchaManager.CaptchaCallback callback;
    

    CaptchaResponseListener(CaptchaManager owner, CaptchaInfo result, CaptchaManager.CaptchaCallback callback) {
        this.owner = owner;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            
            // success is set before the keys are read, so a valid JSON object that lacks both keys
            // still counts as success, with url and id left empty.
            result.success = true;
            if (jsonObj.has("kaptchaUrl")) {
                result.url = jsonObj.getString("kaptchaUrl");
            }

            if (jsonObj.has("kaptchaId")) {
                result.id = jsonObj.getString("kaptchaId");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a body that is not a JSON object, clears success again.
            result.success = false;
            result.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }
        if (null != callback) {
            callback.onResult(result);
        }
    }
}
