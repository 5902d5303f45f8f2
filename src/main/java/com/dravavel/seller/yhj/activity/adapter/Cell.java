/*
 * Base cell that SimpleModeAdapter binds to the view with viewId; backgroundRes -1 skips the
 * background and cells start visible.
 */
package com.dravavel.seller.yhj.activity.adapter;

public class Cell {
    public int backgroundRes;
    public String tag;
    public int type;
    public int viewId;
    public boolean visible;

    public Cell() {
        this.backgroundRes = -1;
        this.visible = true;
    }
}
