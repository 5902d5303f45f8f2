/*
 * Callback that receives one finished response of a BaseResponse subtype.
 */
package com.dravavel.seller.yhj.api.callback;

public interface ResponseListener<T extends BaseResponse> {
    public void onResponse(final T response);
}
