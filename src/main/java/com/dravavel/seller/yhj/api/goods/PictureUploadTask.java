/*
 * Runnable that uploads a batch of pictures in one request. It compresses each Attachment, via its
 * name field, to the width and height given. If no bytes come out, it reports a generic_error
 * failure to the listener at once. Otherwise it queues one PictureUploadRequest, and its success
 * and error listeners both fill the same StringResult and report through this task's listener.
 */
package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.model.goods.bean.Attachment;
import com.dravavel.seller.yhj.api.model.goods.bean.StringResult;
import com.dravavel.seller.yhj.util.ImageUtil;
import com.android.volley.DefaultRetryPolicy;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.ArrayList;

class PictureUploadTask implements Runnable {

    private final MallRequestManager owner;
    private final String folder;
    private final ArrayList pictures;
    private final int width;
    private final int height;
    final MallRequestManager.GoodsUploadCallback listener;

    PictureUploadTask(MallRequestManager owner, String folder, ArrayList pictures, int width, int height, MallRequestManager.GoodsUploadCallback listener) {
        this.owner = owner;
        this.folder = folder;
        this.pictures = pictures;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public void run() {
        StringResult result = new StringResult();
        // The upload URL is formatted from the folder and the integer 1.
        String url = String.format(ApiUrls.GOODS_UPLOAD_URL, this.folder, Integer.valueOf(1));
        ArrayList imageData = new ArrayList<>();

        // compress every picture before it is uploaded in one request
        try {
            if(this.pictures != null && this.pictures.size() > 0) {
                for(int i = 0; i < this.pictures.size(); ++i) {
                    // Each element is cast to Attachment; its name is passed to
                    // ImageUtil.compressImage with the target size and the limit 204800.
                    imageData.add(ImageUtil.compressImage(((Attachment)this.pictures.get(i)).name, this.width, this.height, 204800));
                }
            }
        } catch (Throwable e) {
            // Any Throwable ends the loop, but the pictures already compressed are still uploaded.
            // Example: of three pictures, if the second fails, only the first is sent.
            e.printStackTrace();
        }

        // Empty when there were no pictures or the first compression failed; then the failure goes
        // to the listener here, with no network call.
        if(imageData.size() == 0) {
            result.success = false;
            result.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
            this.listener.onResult(result);
        } else {
            MapParamsRequest request = new PictureUploadRequest(this, 8, url, new PictureUploadSuccessListener(this, result), new PictureUploadErrorListener(this, result), imageData);
            // Volley's DefaultRetryPolicy arguments: a 50000 ms timeout, zero retries and a
            // backoff multiplier of 1, so a slow upload is not sent a second time.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
            request.setShouldCache(false);
            // Queued on the app-wide Volley queue; the result arrives later through
            // PictureUploadSuccessListener or PictureUploadErrorListener.
            ApplicationController.getInstance().addToRequestQueue(request);
        }
    }
}
