/*
 * Receives the outcome of an asynchronous HTTP request, tagged with the request id the caller gave
 * HttpHelper.
 */
package com.dravavel.seller.yhj.pos.callback;

public interface ResultCallback {

    /**
     * 成功回调接口
     * @param result
     * @param requestId
     */
    void onSuccess(String result, int requestId);

    /**
     * 失败回调接口
     * @param error
     * @param requestId
     */
    void onFailure(String error, int requestId);
}
