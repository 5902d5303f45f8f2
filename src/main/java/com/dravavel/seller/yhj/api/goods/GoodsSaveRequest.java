/*
 * Volley request that saves one goods item. It sends the same token-wrapped mall "1.0" headers as
 * the other goods requests. Its body map holds six fields of the GoodsItem it was given.
 */
package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class GoodsSaveRequest extends MapParamsRequest {

    private final MallRequestManager owner;
    private final GoodsItem goods;

    GoodsSaveRequest(MallRequestManager owner, int method, String url, Response.Listener successListener, Response.ErrorListener errorListener, GoodsItem goods) {
        super(method, url, successListener, errorListener);
        this.owner = owner;
        this.goods = goods;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }

    // request body fields of the goods being saved
    @Override
    protected Map<String, Object> buildParams() {
        // A HashMap, so the order of the fields is not fixed.
        Map<String, Object> params = new HashMap<>();
        params.put("goodsName", this.goods.name);
        params.put("goodsAmount", this.goods.price);
        // Unlike name or description, stock and goodsType go through String.valueOf, so a null
        // field is sent as the text "null" rather than as null.
        params.put("inventoryCount", String.valueOf(this.goods.stock));
        params.put("goodsDescribe", this.goods.description);
        params.put("goodsCode", this.goods.code);
        params.put("goodsType", String.valueOf(this.goods.goodsType));
        return params;
    }
}
