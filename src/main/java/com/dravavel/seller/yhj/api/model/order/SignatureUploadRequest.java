/*
 * Request that sends an order's signature image. buildParams takes orderId and serialNumber from
 * the GoodsDetail and adds the signature bytes as Base64 text tagged "png", while headers are the
 * mall headers built with "1.0" and wrapped by ApiUrls.withTokenHeader.
 */
package com.dravavel.seller.yhj.api.model.order;

import android.util.Base64;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsDetail;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class SignatureUploadRequest extends MapParamsRequest {
    final GoodsDetail expenseDetail;
    final byte[] signFile;

    SignatureUploadRequest(ApiClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorlistener, GoodsDetail expenseDetail, byte[] signFile) {
        super(method, url, listener, errorlistener);
        this.expenseDetail = expenseDetail;
        this.signFile = signFile;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        HashMap<String, Object> keyValues = new HashMap<String, Object>();
        // expenseDetail is dereferenced here, so it must be non-null when the parameters are
        // built.
        keyValues.put("orderId", expenseDetail.orderId);
        // serialNumber is sent under the key implementSerialNumber, and a null serialNumber
        // becomes an empty string.
        keyValues.put("implementSerialNumber",expenseDetail.serialNumber!=null ? expenseDetail.serialNumber:"");
        // Without signFile, only the two ids are sent, with no signFile or fileType keys.
        if(signFile!=null){
            // Base64.DEFAULT wraps the output with line breaks and ends it with a newline, so the
            // value is multi-line for larger images.
            String base64 = Base64.encodeToString(signFile, Base64.DEFAULT);
            keyValues.put("signFile", base64);
            // The type is always "png", whatever the bytes actually contain.
            keyValues.put("fileType","png");
        }
        return keyValues;
    }

}
