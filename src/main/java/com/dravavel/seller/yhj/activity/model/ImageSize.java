/*
 * Fixed thumbnail sizes, each holding a query string built once, ?w=100&h=100 or ?w=200&h=200,
 * that callers append to image URLs.
 */
package com.dravavel.seller.yhj.activity.model;

public enum ImageSize {
    SIZE_100X100(String.format("?w=%d&h=%d", new Object[]{Integer.valueOf(100), Integer.valueOf(100)}), ""),
    SIZE_200X200(String.format("?w=%d&h=%d", new Object[]{Integer.valueOf(200), Integer.valueOf(200)}), "");
    
    private final String query;
    private final String extra;

    private ImageSize(String query, String extra) {
        this.query = query;
        this.extra = extra;
    }

    public String getQuery() {
        return this.query;
    }
}
