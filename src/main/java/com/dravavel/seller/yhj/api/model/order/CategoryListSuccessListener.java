/*
 * Parses a category list response, a JSON array of objects, into CategoryNode entries on the
 * shared CategoryListResult, then hands that result to the TypeCallback. Each key is optional, and
 * any parsing failure turns the result into a failure carrying the generic error text.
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

class CategoryListSuccessListener implements Response.Listener<String> {
    final ApiClient owner; final CategoryListResult result; final ApiClient.TypeCallback listener;
    CategoryListSuccessListener(ApiClient owner, CategoryListResult result, ApiClient.TypeCallback listener) { this.owner=owner; this.result=result; this.listener=listener; }
    @Override public void onResponse(String response) {

        // Success is set before parsing, and only the catch block turns it false.
        result.success = true;
        try {
            JSONArray array = new JSONArray(response);
            // For "[]" nothing is assigned, so result.categories keeps whatever it held before
            // while success stays true.
            if (array!=null&&array.length()>0){
                ArrayList<CategoryNode> categories = new ArrayList<>();
                for (int i=0; i<array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CategoryNode node = new CategoryNode();
                    // A missing key leaves that CategoryNode field at its default instead of
                    // failing, and the node is still added.
                    if (object.has("code"))
                        node.code = object.getString("code");
                    if (object.has("id"))
                        node.id = object.getString("id");
                    if (object.has("name"))
                        node.name = object.getString("name");
                    categories.add(node);
                }
                // The list is attached only after every element parsed, so a bad element in the
                // middle leaves no partial list on the result.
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
