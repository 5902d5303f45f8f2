/*
 * Grid item for PublishGoodsAdapter: name is the image key to load, and when it is null or empty
 * count is read as a drawable resource id; enabled hides the delete icon.
 */
package com.dravavel.seller.yhj.activity.model;

public class ItemInfo {
    private String name;
    private boolean enabled;
    private int count;
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
