/*
 * Outcome of a captcha check; value holds the returned kaptchaId, or null.
 */
package com.dravavel.seller.yhj.api.model.captcha;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class CheckResult extends BaseResponse {

    public String value;
}
