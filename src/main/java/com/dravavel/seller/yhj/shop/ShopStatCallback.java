/*
 * Success handler for loadShopStat: it parses the JSON body into a StoreData with four time series
 * and four summary values, stores it in the result and notifies the listener. success is set true
 * first and reset to false by any exception. A body that is not a JSON object, a series element
 * missing "time" or "value", or a missing summary key therefore ends as a failure with result.data
 * left unassigned. An empty object {} keeps success true but also leaves data unassigned. The
 * listener is called in every case.
 */
package com.dravavel.seller.yhj.shop;

import com.dravavel.seller.yhj.api.net.shop.model.StoreData;
import com.dravavel.seller.yhj.api.net.shop.model.StoreItem;
import com.dravavel.seller.yhj.api.net.shop.model.StoreResult;
import com.dravavel.seller.yhj.api.net.shop.model.StoreTag;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopStatCallback implements Response.Listener<String> {
    final ShopManager outer;

    final StoreResult result;
    final ShopManager.ShopStatListener listener;

    ShopStatCallback(ShopManager outer, StoreResult result, ShopManager.ShopStatListener listener) {
        this.outer = outer;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            result.success = true;
            JSONObject jB = new JSONObject(response);
            if (jB != null && jB.length() > 0) {
                StoreData data = new StoreData();
                // Each series is an array of objects with "time" and "value". amount and disAmount
                // values are read as doubles into moneyLabels and moneyValues.
                if (jB.has("amount")) {
                    // For "amount": [{"time":"09","value":12.5}], this builds one StoreItem with
                    // name "09" and price 12.5.
                    ArrayList<StoreItem> items = new ArrayList<StoreItem>();
                    JSONArray array = jB.getJSONArray("amount");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temObject = array.getJSONObject(i);
                            if (temObject != null) {
                                StoreItem item = new StoreItem();
                                // getString coerces a numeric time such as 9 to "9".
                                item.name = temObject.getString("time");
                                item.price = temObject.getDouble("value");
                                items.add(item);
                            }
                        }
                    }
                    data.moneyLabels = items;
                }

                // disAmount follows the same steps into a separate list, so one series can be
                // present without the other.
                if (jB.has("disAmount")) {
                    ArrayList<StoreItem> items1 = new ArrayList<StoreItem>();
                    JSONArray array1 = jB.getJSONArray("disAmount");
                    if (array1 != null && array1.length() > 0) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject temObject = array1.getJSONObject(i);
                            if (temObject != null) {
                                StoreItem item = new StoreItem();
                                item.name = temObject.getString("time");
                                item.price = temObject.getDouble("value");
                                items1.add(item);
                            }
                        }
                    }
                    data.moneyValues = items1;
                }

                // count and disCount values are read as ints into orderLabels and orderValues. A missing
                // series leaves its field unset, and an empty one gives an empty list.
                if (jB.has("count")) {
                    ArrayList<StoreTag> tags = new ArrayList<StoreTag>();
                    JSONArray array2 = jB.getJSONArray("count");
                    if (array2 != null && array2.length() > 0) {
                        for (int i = 0; i < array2.length(); i++) {
                            JSONObject temObject = array2.getJSONObject(i);
                            if (temObject != null) {
                                StoreTag tag = new StoreTag();
                                tag.name = temObject.getString("time");
                                // getInt truncates a fractional value, so 3.7 gives 3; a numeric
                                // string such as "3" is also accepted.
                                tag.count = temObject.getInt("value");
                                tags.add(tag);
                            }
                        }
                    }
                    data.orderLabels = tags;
                }

                if (jB.has("disCount")) {
                    ArrayList<StoreTag> tags1 = new ArrayList<StoreTag>();
                    JSONArray array3 = jB.getJSONArray("disCount");
                    if (array3 != null && array3.length() > 0) {
                        for (int i = 0; i < array3.length(); i++) {
                            JSONObject temObject = array3.getJSONObject(i);
                            if (temObject != null) {
                                StoreTag tag = new StoreTag();
                                tag.name = temObject.getString("time");
                                tag.count = temObject.getInt("value");
                                tags1.add(tag);
                            }
                        }
                    }
                    data.orderValues = tags1;
                }
                // All four summary keys are read with getString, so they are required. If any is
                // absent, the catch block runs and the series already parsed are discarded,
                // because data is given to result only after these lines. Numeric values are
                // coerced, so 120.5 becomes "120.5".
                data.todayMoney = jB.getString("now_amount");
                data.yesterdayMoney = jB.getString("yes_amount");
                data.todayOrders = jB.getString("now_count");
                data.yesterdayOrders = jB.getString("yes_count");
                // Assigned last, so result.data is either complete or left unassigned.
                result.data = data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the flag changes here; unlike ShopInfoCallback, no errorMessage is set.
            result.success = false;
        }
        // With a null listener, the result is built but never delivered.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
