/*
 * Turns the detail response, a single JSON object, into one GoodsItem and stores it on the shared
 * DetailResult holder. Each known key is copied only if present, and the price goes through
 * CommonUtil.formatTwoDecimals. goodsPictures becomes a list of Attachment objects. Any exception
 * marks the holder failed with the generic_error text. In both cases the callback gets the holder
 * once at the end.
 */
package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.Attachment;
import com.dravavel.seller.yhj.api.model.goods.bean.DetailResult;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsDetailSuccessListener implements Response.Listener<String> {

    private final MallRequestManager owner;
    private final DetailResult holder;
    private final MallRequestManager.GoodsDetailCallback listener;

    GoodsDetailSuccessListener(MallRequestManager owner, DetailResult holder, MallRequestManager.GoodsDetailCallback listener) {
        this.owner = owner;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Set first, and the catch block resets it, so a failure part-way through still
            // reports false.
            this.holder.success = true;
            JSONArray pictureArray;
            JSONObject pictureJson;
            JSONObject json = new JSONObject(response);
            GoodsItem goods = new GoodsItem();
            if(json.has("id")) {
                goods.goodsId = json.getString("id");
            }

            if(json.has("goodsName")) {
                goods.name = json.getString("goodsName");
            }

            if(json.has("goodsAmount")) {
                // getDouble throws on a value that is not numeric, and that fails the whole
                // detail, not just the price.
                goods.price = CommonUtil.formatTwoDecimals(json.getDouble("goodsAmount"));
            }

            if(json.has("inventoryCount")) {
                // Android's org.json getString also returns the text of a numeric value, so a
                // count sent as 5 is stored as "5".
                goods.stock = json.getString("inventoryCount");
            }

            if(json.has("goodsDescribe")) {
                goods.description = json.getString("goodsDescribe");
            }

            if(json.has("goodsCode")) {
                goods.code = json.getString("goodsCode");
            }

            if(json.has("sellCount")) {
                goods.salesVolume = json.getString("sellCount");
            }

            if(json.has("goodsType")) {
                goods.goodsType = json.getString("goodsType");
            }

            if(json.has("shopId")) {
                goods.shopId = json.getString("shopId");
            }

            if(json.has("agency")) {
                goods.agency = json.getString("agency");
            }

            if(json.has("status")) {
                goods.status = json.getString("status");
            }

            if(json.has("createTime")) {
                goods.createTime = json.getString("createTime");
            }

            if(json.has("lastUpdateTime")) {
                goods.lastUpdateTime = json.getString("lastUpdateTime");
            }

            if(json.has("goodsPictures")) {
                pictureArray = json.getJSONArray("goodsPictures");
                // An empty picture array leaves goods.images unset, not an empty list.
                if(pictureArray != null && pictureArray.length() > 0) {
                    ArrayList<Attachment> pictures = new ArrayList<>();

                    for(int i = 0; i < pictureArray.length(); ++i) {
                        // getJSONObject throws if an element is not an object, which aborts the
                        // whole parse.
                        pictureJson = pictureArray.getJSONObject(i);
                        if(pictureJson != null) {
                            Attachment picture = new Attachment();
                            if(pictureJson.has("goodsId")) {
                                // As written, goodsId is stored in url and address in name; code
                                // that reads Attachment gets them under those fields.
                                picture.url = pictureJson.getString("goodsId");
                            }

                            if(pictureJson.has("address")) {
                                picture.name = pictureJson.getString("address");
                            }

                            pictures.add(picture);
                        }
                    }

                    goods.images = pictures;
                }
            }

            // Only reached when every step above worked; after an exception holder.detail keeps
            // its earlier value.
            this.holder.detail = goods;
        } catch (Exception e) {
            e.printStackTrace();
            this.holder.success = false;
            this.holder.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }

        // Runs after the try/catch, so the callback fires once, whether parsing worked or not.
        if(this.listener != null) {
            this.listener.onResult(this.holder);
        }

    }
}
