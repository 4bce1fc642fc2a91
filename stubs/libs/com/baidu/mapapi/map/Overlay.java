// Stand-in for the Baidu map SDK's Overlay: what BaiduMap keeps for each added OverlayOptions
// (a plain Overlay for a circle, a Marker for MarkerOptions), with its extra info Bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    private final Bundle extraInfo;

    Overlay(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
