/*
 * Turns the address reply into a MallAddress on the shared ShopInfoResult and reports it through
 * ProfileCallback.onResult. The address id passed in at construction, not any id in the body,
 * becomes the address id. An empty or null body still counts as success and yields an address
 * holding only that id. Malformed JSON flips the result to failure with the generic error text,
 * and the callback fires in both cases.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.order.bean.MallAddress;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResult;
import com.android.volley.Response;

import org.json.JSONObject;

class AddressResponseListener implements Response.Listener<String> {
    final ApiClient owner;
    final ShopInfoResult result;
    final String addressId;
    final ApiClient.ProfileCallback listener;

    AddressResponseListener(ApiClient owner, ShopInfoResult result, String addressId, ApiClient.ProfileCallback listener) {
        this.owner = owner;
        this.result = result;
        this.addressId = addressId;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Set before parsing so the catch block can overturn it; a parse error ends with
            // success false.
            this.result.success = true;
            MallAddress address = new MallAddress();
            address.id = this.addressId;
            // The order id is also the key of the order's address QR (MallAddressActivity).
            address.qrCode = this.addressId;
            // Skipping parsing here keeps an empty body from throwing in the JSONObject
            // constructor.
            if(response != null && !"".equals(response)) {
                JSONObject object = new JSONObject(response);
                // Each key is optional; a missing key leaves that field at its default.
                if(object.has("city")) {
                    address.city = object.getString("city");
                }

                if(object.has("createDateTime")) {
                    address.createDateTime = object.getString("createDateTime");
                }

                if(object.has("detail")) {
                    address.detail = object.getString("detail");
                }

                if(object.has("province")) {
                    address.province = object.getString("province");
                }

                if(object.has("receiverName")) {
                    address.receiverName = object.getString("receiverName");
                }

                if(object.has("receiverTel")) {
                    address.receiverTel = object.getString("receiverTel");
                }

                if(object.has("postcode")) {
                    address.postcode = object.getString("postcode");
                }

                if(object.has("region")) {
                    address.region = object.getString("region");
                }
            }

            // Assigned only after parsing finishes, so a failure leaves result.mallAddress as it
            // was.
            this.result.mallAddress = address;
        } catch (Exception e) {
            e.printStackTrace();
            this.result.success = false;
            this.result.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }

        // Runs after both the success and the failure path, so the callback is told exactly once.
        if(this.listener != null) {
            this.listener.onResult(this.result);
        }

    }
}
