/*
 * Image cell; imageRes -1 skips the resource, and a null bitmap or clickListener is not applied.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.graphics.Bitmap;
import android.view.View;

public class ImageCell extends Cell {
    public Bitmap bitmap;
    public View.OnClickListener clickListener;
    public int imageRes;

    public ImageCell() {
        this.imageRes = -1;
    }
}
