/*
 * Turns one page of the goods list into the shared ListResult. From the JSON object, results
 * becomes totalCount, page becomes pageIndex, and each entry of rows becomes a GoodsItem. Keys are
 * optional at every level. Any exception marks the result failed with the generic_error text. The
 * callback then receives the result once, on either path.
 */
package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.goods.bean.ListResult;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsListSuccessListener implements Response.Listener<String> {

    private final MallRequestManager owner;
    private final ListResult result;
    private final MallRequestManager.GoodsListCallback listener;

    GoodsListSuccessListener(MallRequestManager owner, ListResult result, MallRequestManager.GoodsListCallback listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Set before parsing, and the catch reverts it to false.
            this.result.success = true;
            JSONObject json = new JSONObject(response);

            JSONObject row;
            if(json.has("results")) {
                // An absent key leaves totalCount at its previous value. A value that cannot be
                // read as an int throws and fails the whole page.
                this.result.totalCount = json.getInt("results");
            }

            if(json.has("page")) {
                this.result.pageIndex = json.getInt("page");
            }

            if(json.has("rows")) {
                JSONArray rows = json.getJSONArray("rows");
                // A missing or empty rows array leaves result.items untouched, not set to an empty
                // list.
                if(rows != null && rows.length() > 0) {
                    ArrayList<GoodsItem> items = new ArrayList<>();

                    for(int i = 0; i < rows.length(); ++i) {
                        // A row that is not a JSON object makes getJSONObject throw; items is only
                        // assigned after the loop, so the rows already parsed on this page are
                        // dropped.
                        row = rows.getJSONObject(i);
                        // rows without a picture address are kept without an image
                        if(row != null) {
                            GoodsItem goods = new GoodsItem();
                            if(row.has("id")) {
                                goods.goodsId = row.getString("id");
                            }

                            if(row.has("goodsName")) {
                                goods.name = row.getString("goodsName");
                            }

                            if(row.has("goodsAmount")) {
                                // As in the detail parser, a non-numeric amount throws and fails
                                // the entire page.
                                goods.price = CommonUtil.formatTwoDecimals(row.getDouble("goodsAmount"));
                            }

                            if(row.has("inventoryCount")) {
                                goods.stock = row.getString("inventoryCount");
                            }

                            if(row.has("sellCount")) {
                                goods.salesVolume = row.getString("sellCount");
                            }

                            if(row.has("createDateTime")) {
                                // The list uses createDateTime where the detail uses createTime;
                                // both end up in goods.createTime.
                                goods.createTime = row.getString("createDateTime");
                            }

                            if(row.has("lastUpdateTime")) {
                                goods.lastUpdateTime = row.getString("lastUpdateTime");
                            }

                            if(row.has("pictureId")) {
                                goods.pictureId = row.getString("pictureId");
                            }

                            if(row.has("address")) {
                                // Absent for rows without a picture; imageUrl is then left unset.
                                goods.imageUrl = row.getString("address");
                            }

                            if(row.has("orderNum")) {
                                goods.orderNum = row.getString("orderNum");
                            }

                            if(row.has("status")) {
                                goods.status = row.getString("status");
                            }

                            if(row.has("shopId")) {
                                goods.shopId = row.getString("shopId");
                            }

                            if(row.has("agency")) {
                                goods.agency = row.getString("agency");
                            }

                            // Each non-null row is added even if only some of its keys were
                            // present.
                            items.add(goods);
                        }
                    }

                    // Every row that parsed is included, with or without a picture address.
                    this.result.items = items;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // totalCount and pageIndex are set before rows are read, so they can still hold this
            // response's values. Example: results 30 and page 2 with a bad row give success false
            // but totalCount 30.
            this.result.success = false;
            this.result.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }

        // Called once after the try/catch, on both the success and the failure path.
        if(this.listener != null) {
            this.listener.onResult(this.result);
        }

    }
}
