/*
 * Single entry point for captcha calls. Each public method creates a fresh result object, gives it
 * to a matching success and error listener, and queues a request on the application's Volley queue
 * with caching off. Results reach the caller only through the callback interfaces declared below,
 * since both methods return void.
 */
package com.dravavel.seller.yhj.api.model.captcha;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

public class CaptchaManager {

    private static CaptchaManager instance;

    private CaptchaManager() {
    }

    /**
     * Lazy creation: the null check is repeated inside the lock, so two racing threads construct
     * only one manager.
     */
    public static CaptchaManager getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new CaptchaManager();
                }
            }
        }
        return instance;
    }

    public void fetchCaptcha(final CaptchaCallback callback) {
        final CaptchaInfo result = new CaptchaInfo();

        MapParamsRequest request = new CaptchaRequest(this, 0, ApiUrls.IMAGE_GENERATION_URL,
                new CaptchaResponseListener(this, result, callback), new CaptchaErrorListener(this, result, callback));
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    public void checkCaptcha(final String code, final String id, final CheckCallback callback) {
        final CheckResult result = new CheckResult();
        // id fills the first format slot of the URL and code the second.
        String url = String.format(ApiUrls.SMS_KAPTCHA_URL, id, code);
        MapParamsRequest request = new CheckRequest(this, 0, url, new CheckResponseListener(this, callback,
                result), new CheckErrorListener(this, callback, result));
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    public interface CaptchaCallback {
        void onResult(CaptchaInfo result);
    }

    public interface CheckCallback {
        void onResult(CheckResult result);
    }
}
