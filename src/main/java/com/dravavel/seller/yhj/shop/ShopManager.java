/*
 * Singleton that loads, updates and reports on the current shop through Volley requests added to
 * the application's request queue. Each request gets a fresh result object that both its success
 * and error listeners receive, and whichever listener fires fills it before the caller is
 * notified. The shopInfo field is a cache shared with the callbacks: ShopInfoCallback stores a
 * parsed shop in it, and ShopResponseCallback clears it after a successful update. Requests turn
 * off Volley caching, so responses are not served from Volley's cache.
 */
package com.dravavel.seller.yhj.shop;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.StringResult;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;
import com.dravavel.seller.yhj.api.net.shop.model.StoreDetailResult;
import com.dravavel.seller.yhj.api.net.shop.model.StoreResult;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.ArrayList;

public class ShopManager {

    private static ShopManager instance;

    /**
     * Package-private so the callbacks can read and replace it. It is null until a load succeeds
     * or setShopInfo is called, and becomes null again after an update succeeds.
     */
    ShopInfo shopInfo;

    private ShopManager() {
    }

    public static ShopManager getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new ShopManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cache as it stands when the request is queued, before any reply arrives, so a
     * first call returns null unless setShopInfo ran; the fresh data reaches only the listener.
     */
    public ShopInfo loadShopInfo(final ShopInfoListener listener) {

        final StoreDetailResult result = new StoreDetailResult();
        // method 0: GET
        MapParamsRequest request = new StoreDetailRequest(this, 0, ApiUrls.SHOP_INDEX_URL,
                new ShopInfoCallback(this, result, listener),
                new StoreDetailErrorListener(this, result, listener));
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);
        return shopInfo;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public interface ShopInfoListener {
        public void onResult(StoreDetailResult result);
    }

    /**
     * Wraps the single byte array in a list for PhotoUploadRequest; the outcome reaches callback
     * through result.
     */
    public void uploadImage(byte[] bytes, final MallRequestManager.GoodsUploadCallback callback) {

        final StringResult result = new StringResult();

        ArrayList<byte[]> bytesArrayList = new ArrayList<byte[]>();
        bytesArrayList.add(bytes);

        if (bytesArrayList.size() == 0) {
            result.success = false;
            result.errorMessage = ApplicationController.getInstance().getResources()
                    .getString(R.string.generic_error);
            callback.onResult(result);
        } else {

            // method 8: multipart upload
            MapParamsRequest request = new PhotoUploadRequest(this, 8, ApiUrls.SHOP_UPLOAD_URL,
                    new StoreResponseListener(this, result, callback),
                    new StoreUpdateErrorListener(this, result, callback),
                    bytesArrayList);
            request.setShouldCache(false);
            ApplicationController.getInstance().addToRequestQueue(
                    request);

        }

    }

    /**
     * On success the cached shopInfo is cleared, so getShopInfo returns null until the shop is
     * loaded again.
     */
    public void updateShopInfo(final ShopInfo shopInfo, final ResponseListener listener) {

        final BaseResponse result = new BaseResponse();

        // method 1: POST
        MapParamsRequest request = new ShopInfoRequest(this, 1, ApiUrls.SHOP_UPDATE_URL,
                new ShopResponseCallback(this, result, listener),
                new ShopErrorCallback(this, result, listener), shopInfo);
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(
                request);

    }

    public void loadShopStat(int number, final ShopStatListener listener) {

        // number is appended right after "number=" and no separator is added here; for example, 7
        // gives SHOP_SALES_URL + "number=7".
        String url = ApiUrls.SHOP_SALES_URL + "number=" + number;

        final StoreResult result = new StoreResult();

        // method 0: GET
        MapParamsRequest request = new StoreGetRequest(this, 0, url,
                new ShopStatCallback(this, result, listener),
                new StoreErrorListener(this, result, listener));

        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);

    }

    public interface ShopStatListener {
        public void onResult(StoreResult result);
    }
}
