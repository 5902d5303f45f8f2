/*
 * Result of a captcha fetch; url and id start empty, not null.
 */
package com.dravavel.seller.yhj.api.model.captcha;

import com.dravavel.seller.yhj.api.callback.BaseResponse;

public class CaptchaInfo extends BaseResponse {

    public String url = "";
    public String id = "";

}
