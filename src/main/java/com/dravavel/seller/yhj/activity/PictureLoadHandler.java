/*
 * Handles ImageLoadTask's finished message: it dismisses the loading dialog and sets a new
 * PictureSelectAdapter over activity.pictures on the picture grid.
 */
package com.dravavel.seller.yhj.activity;

import android.os.Handler;
import android.os.Message;

import com.dravavel.seller.yhj.activity.adapter.PictureSelectAdapter;

class PictureLoadHandler extends Handler {
    final PictureSelectActivity activity;

    /**
     * Built without a Looper argument, so it handles messages on the thread that constructed it.
     */
    PictureLoadHandler(final PictureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message values other than 1 are ignored.
        switch (msg.what) {
            case 1:
                activity.loadingDialog.dismiss();
                // The adapter receives totalCount - remainingCount; for example, a totalCount of 9
                // and a remainingCount of 6 pass 3.
                activity.adapter = new PictureSelectAdapter(activity, activity.pictures, activity.pictureGrid,
                        activity.imageWidth, activity.totalCount - activity.remainingCount,
                        activity.leftClickListener);
                activity.pictureGrid.setAdapter(activity.adapter);
                break;
        }
    }
}
