/*
 * Reads the "path" value from the JSON upload response into the shared StringResult and passes the
 * result to the owning task's listener. A parse exception marks it failed with the generic_error
 * text.
 */
package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.StringResult;
import com.android.volley.Response;

import org.json.JSONObject;

class PictureUploadSuccessListener implements Response.Listener<String> {

    private final PictureUploadTask owner;
    private final StringResult holder;

    PictureUploadSuccessListener(PictureUploadTask owner, StringResult holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onResponse(String response) {
        try {
            this.holder.success = true;
            JSONObject json = new JSONObject(response);
            // With no path key the upload still counts as successful, but value is left unset.
            if(json.has("path")) {
                this.holder.value = json.getString("path");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.holder.success = false;
            this.holder.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }

        // The listener is read from the owning task, so the result goes to the task's
        // GoodsUploadCallback.
        if(this.owner.listener != null) {
            this.owner.listener.onResult(this.holder);
        }

    }
}
