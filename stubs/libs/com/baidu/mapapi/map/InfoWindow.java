// Stand-in for the Baidu map SDK's InfoWindow, written from this app's calls:
// new InfoWindow(View, LatLng, int yOffset) passed to BaiduMap.showInfoWindow (the three map
// activities, in the marker click listener).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
