/*
 * Parses a JSON array of categories into CategoryNode entries like CategoryListSuccessListener,
 * but requires code, id and name on every element. The filled CategoryListResult goes to the
 * TypeCallback on both success and parse failure.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryNode;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class StrictCategoryListSuccessListener implements Response.Listener<String> {
    final ApiClient owner; final CategoryListResult result; final ApiClient.TypeCallback listener;
    StrictCategoryListSuccessListener(ApiClient owner, CategoryListResult result, ApiClient.TypeCallback listener) { this.owner=owner; this.result=result; this.listener=listener; }
    @Override public void onResponse(String response) {
        result.success = true;
        try {
            JSONArray array = new JSONArray(response);
            if (array!=null&&array.length()>0){
                ArrayList<CategoryNode> categories = new ArrayList<>();
                for (int i=0; i<array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CategoryNode node = new CategoryNode();
                    // getString throws when a key is missing, so one element without name fails
                    // the whole response. Success then becomes false and the generic error text is
                    // set.
                    node.code = object.getString("code");
                    node.id = object.getString("id");
                    node.name = object.getString("name");
                    categories.add(node);
                }
                // Assigned only after the loop completes, so a failure leaves no partial list, and
                // an empty array assigns nothing yet still reports success.
                result.categories = categories;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.success = false;
            result.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }
        if (listener != null) listener.onResult(result);
    }
}
