/*
 * Volley request that uploads pictures for PictureUploadTask. Its headers come from
 * mallAcceptHeaders, not mallHeaders, wrapped with the token header. The bytes it sends are the
 * list handed over by the task.
 */
package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.ArrayList;
import java.util.Map;

class PictureUploadRequest extends MapParamsRequest {

    private final PictureUploadTask owner;
    private final ArrayList pictures;

    PictureUploadRequest(PictureUploadTask owner, int method, String url, Response.Listener successListener, Response.ErrorListener errorListener, ArrayList pictures) {
        super(method, url, successListener, errorListener);
        this.owner = owner;
        this.pictures = pictures;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallAcceptHeaders("1.0"));
    }

    // compressed picture bytes sent as the upload body
    @Override
    public ArrayList<byte[]> getFileParts() {
        // Returns the list from the constructor through an unchecked conversion; PictureUploadTask
        // fills it with ImageUtil.compressImage results.
        return this.pictures;
    }

}
