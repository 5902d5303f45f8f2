/*
 * Result base class: success starts false and errorMessage starts empty.
 */
package com.dravavel.seller.yhj.api.callback;

import com.android.volley.VolleyError;

/**
 * @descrip 回调返回基类
 */
public class BaseResponse {
    public boolean success = false;
    public String errorMessage = "";

    public VolleyError volleyError;
}
