/*
 * Handles a successful status or inventory response without reading its body. Any response Volley
 * delivers here marks the BaseResponse successful and passes it to the InventoryCallback once.
 */
package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.android.volley.Response;

class GoodsStatusSuccessListener implements Response.Listener<String> {

    private final MallRequestManager owner;
    private final BaseResponse holder;
    private final MallRequestManager.InventoryCallback listener;

    GoodsStatusSuccessListener(MallRequestManager owner, BaseResponse holder, MallRequestManager.InventoryCallback listener) {
        this.owner = owner;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        try {
            // The response string is not parsed, so any body counts as success; Volley sends HTTP
            // errors to the error listener instead.
            this.holder.success = true;
        } catch (Exception e) {
            e.printStackTrace();
            this.holder.success = false;
            this.holder.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }

        // Called once after the try/catch on either path, when a callback is set.
        if(this.listener != null) {
            this.listener.onResult(this.holder);
        }

    }
}
