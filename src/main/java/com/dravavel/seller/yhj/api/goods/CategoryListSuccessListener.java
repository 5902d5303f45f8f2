/*
 * Turns the category response, a top-level JSON array, into Option objects and stores them on the
 * shared OptionList holder. A non-empty list is also kept on the manager's goodsList. Whether
 * parsing works or throws, the callback is then called once with the same holder. On a parse
 * failure the holder carries the generic_error text instead of options.
 */
package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.Option;
import com.dravavel.seller.yhj.api.model.goods.bean.OptionList;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CategoryListSuccessListener implements Response.Listener<String> {

    private final MallRequestManager owner;
    private final OptionList holder;
    private final MallRequestManager.GoodsTypeCallback listener;

    CategoryListSuccessListener(MallRequestManager owner, OptionList holder, MallRequestManager.GoodsTypeCallback listener) {
        this.owner = owner;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Set before parsing so the catch block can turn it back to false; the callback never
            // sees true after an exception.
            this.holder.success = true;
            ArrayList<Option> options = new ArrayList<>();
            JSONArray array = new JSONArray(response);
            if(array != null && array.length() > 0) {
                for(int i = 0; i < array.length(); ++i) {
                    Option option = new Option();
                    JSONObject item = array.getJSONObject(i);
                    // Each key is optional, and a missing one leaves that Option field at its
                    // default: id goes to value, code to code and name to label.
                    if(item.has("id")) {
                        option.value = item.getString("id");
                    }

                    if(item.has("code")) {
                        option.code = item.getString("code");
                    }

                    if(item.has("name")) {
                        option.label = item.getString("name");
                    }

                    options.add(option);
                }
            }

            // An empty array such as "[]" still gives the holder an empty list here, not a null.
            this.holder.options = options;
            // keep the loaded list on the manager for later use
            if(options.size() > 0) {
                // Only replaced when at least one option was read, so an empty response keeps
                // whatever list the manager held before.
                this.owner.goodsList = options;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.holder.success = false;
            // The exception is thrown before options is assigned, so any options parsed up to that
            // point are dropped and holder.options keeps its earlier value.
            this.holder.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }

        // Outside the try, so the callback runs on both the success and the parse-failure path.
        if(this.listener != null) {
            this.listener.onResult(this.holder);
        }

    }
}
