/*
 * Static slot that shares one ConfigInfo list across the process: setItems stores the given
 * reference, and getItems returns null until setItems is called.
 */
package com.dravavel.seller.yhj.activity.dialog;

import com.dravavel.seller.yhj.activity.model.ConfigInfo;

import java.util.ArrayList;

public class SharedListHolder {
    private static ArrayList<ConfigInfo> items;

    public static ArrayList<ConfigInfo> getItems() {
        return items;
    }

    public static void setItems(ArrayList<ConfigInfo> items) {
        SharedListHolder.items = items;
    }
}
