// Stand-in for the Baidu map SDK's overlay shown on a map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    final Bundle extraInfo;

    Overlay(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
