/*
 * Text cell; textColor -1 and textSize 0 leave the TextView's color and size as they are.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.view.View;

public class TextCell extends Cell {
    public View.OnClickListener clickListener;
    public String text;
    public int textColor;
    public int textSize;

    public TextCell() {
        this.textColor = -1;
    }
}
