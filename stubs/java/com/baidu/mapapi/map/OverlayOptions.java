// Stand-in for the Baidu map SDK's overlay description: builds the overlay the map shows.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
