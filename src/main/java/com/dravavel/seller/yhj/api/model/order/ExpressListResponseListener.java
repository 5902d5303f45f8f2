/*
 * Parses a JSON array of express entries into ExpressBean objects appended to the shared
 * SalesStatResult, then reports through OrderCallback.onResult. The entry keys name, code and id
 * map onto expressCompany, code and id.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.ExpressBean;
import com.dravavel.seller.yhj.api.model.order.bean.SalesStatResult;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class ExpressListResponseListener implements Response.Listener<String> {
    final ApiClient owner;
    final SalesStatResult result;
    final ApiClient.OrderCallback listener;

    ExpressListResponseListener(ApiClient owner, SalesStatResult result, ApiClient.OrderCallback listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Set first so the catch block can overturn it; an empty array still succeeds with
            // nothing added.
            this.result.success = true;
            JSONArray array = new JSONArray(response);

            for(int i = 0; i < array.length(); ++i) {
                ExpressBean express = new ExpressBean();
                JSONObject expressJson = array.getJSONObject(i);
                if(expressJson.has("name")) {
                    express.expressCompany = expressJson.getString("name");
                }

                if(expressJson.has("code")) {
                    express.code = expressJson.getString("code");
                }

                if(expressJson.has("id")) {
                    express.id = expressJson.getString("id");
                }

                // Entries are appended, not replaced: the list is not cleared here, and entries
                // added before a parse failure stay in it even though success ends false.
                this.result.expressList.add(express);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.result.success = false;
            this.result.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }

        // Reached on both paths, so the callback fires once per reply.
        if(this.listener != null) {
            this.listener.onResult(this.result);
        }

    }
}
