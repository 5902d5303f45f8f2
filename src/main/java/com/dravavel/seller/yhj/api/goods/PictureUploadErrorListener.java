package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.model.goods.bean.StringResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.volley.VolleyErrorParser;

/**
 * Marks the upload failed and takes the message from VolleyErrorParser.parse for this error. Then passes the shared
 * result to the task's listener, if one is set.
 */
class PictureUploadErrorListener implements Response.ErrorListener {

    private final PictureUploadTask owner;
    private final StringResult holder;

    PictureUploadErrorListener(PictureUploadTask owner, StringResult holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.holder.success = false;
        this.holder.errorMessage = VolleyErrorParser.parse(error, ApplicationController.getInstance());
        if(this.owner.listener != null) {
            this.owner.listener.onResult(this.holder);
        }

    }
}
