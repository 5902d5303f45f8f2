/*
 * Volley request for one goods item's detail that adds only its headers: the mall headers for
 * version "1.0", wrapped by ApiUrls.withTokenHeader, built anew on each getHeaders call.
 */
package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.Map;

class GoodsDetailRequest extends MapParamsRequest {

    private final MallRequestManager owner;

    GoodsDetailRequest(MallRequestManager owner, int method, String url, Response.Listener successListener, Response.ErrorListener errorListener) {
        super(method, url, successListener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }
}
