/*
 * Success handler for loadShopInfo: it parses the JSON body into a new ShopInfo, caches it on
 * ShopManager and reports it through the caller's result. Each key is copied only when present, so
 * absent keys keep ShopInfo's defaults. If the body fails to parse, success is false, the
 * previously cached ShopInfo is returned as data if there is one, and the message is the generic
 * error string. The listener runs in both cases.
 */
package com.dravavel.seller.yhj.shop;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.api.net.shop.model.StoreDetailResult;
import com.android.volley.Response;

import org.json.JSONObject;

class ShopInfoCallback implements Response.Listener<String> {
    final ShopManager outer;

    final StoreDetailResult result;
    final ShopManager.ShopInfoListener listener;

    ShopInfoCallback(ShopManager outer, StoreDetailResult result, ShopManager.ShopInfoListener listener) {
        this.outer = outer;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            result.success = true;
            ShopInfo shopInfo = new ShopInfo();
            JSONObject jB = new JSONObject(response);
            // getString coerces non-string values, so a numeric shopId such as 42 arrives as "42".
            if (jB.has("shopId")) {
                shopInfo.shopId = jB.getString("shopId");
            }
            if (jB.has("userName")) {
                shopInfo.userName = jB.getString("userName");
            }
            if (jB.has("shopName")) {
                shopInfo.shopName = jB.getString("shopName");
            }
            if (jB.has("shopLogo")) {
                shopInfo.shopLogo = jB.getString("shopLogo");
            }
            if (jB.has("sellAmount")) {
                shopInfo.sellAmount = jB.getString("sellAmount");
            }
            if (jB.has("balance")) {
                shopInfo.balance = jB.getString("balance");
            }
            if (jB.has("totalAmount")) {
                shopInfo.totalAmount = jB.getString("totalAmount");
            }
            if (jB.has("saleAmount")) {
                shopInfo.saleAmount = jB.getString("saleAmount");
            }
            if (jB.has("describe")) {
                shopInfo.describe = jB.getString("describe");
            }
            // getDouble accepts a number or a numeric string; a value such as "abc" throws and
            // sends control to the catch block.
            if (jB.has("lng")) {
                shopInfo.lng = jB.getDouble("lng");
            }
            if (jB.has("lat")) {
                shopInfo.lat = jB.getDouble("lat");
            }
            if (jB.has("mapAddress")) {
                shopInfo.mapAddress = jB.getString("mapAddress");
            }
            // The cache is replaced only after every key has parsed, so a failure part way through
            // leaves the old cache intact.
            outer.shopInfo = shopInfo;
            result.data = shopInfo;

        } catch (Exception e) {
            e.printStackTrace();
            result.success = false;
            if (outer.shopInfo != null) {
                result.data = outer.shopInfo;
            }
            result.errorMessage = ApplicationController.getInstance().getResources()
                    .getString(R.string.generic_error);
        }

        if (listener != null) {
            listener.onResult(result);
        }
    }
}
