/*
 * Request body for updateShopInfo: it maps ShopInfo fields to the server's parameter names and
 * sends the token headers with version "1.0".
 */
package com.dravavel.seller.yhj.shop;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class ShopInfoRequest extends MapParamsRequest {
    final ShopManager outer;

    final ShopInfo shopInfo;

    ShopInfoRequest(ShopManager outer, int method, String url, Response.Listener listener,
                         Response.ErrorListener errorListener, ShopInfo shopInfo) {
        super(method, url, listener, errorListener);
        this.outer = outer;
        this.shopInfo = shopInfo;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // shopInfo is read without a null check, so it must be non-null when the params are built.
        params.put("shopName", shopInfo.shopName);
        params.put("shopDescribe", shopInfo.describe);
        params.put("shopLogoAddress", shopInfo.shopLogo);
        // Coordinates are sent as strings; for example, 121.47 becomes "121.47".
        params.put("lng", String.valueOf(shopInfo.lng));
        params.put("lat", String.valueOf(shopInfo.lat));
        // Only mapAddress is replaced by "" when null; the other fields are put as they are, null
        // included.
        params.put("mapAddress", shopInfo.mapAddress == null ? "" : shopInfo.mapAddress);
        return params;
    }
}
