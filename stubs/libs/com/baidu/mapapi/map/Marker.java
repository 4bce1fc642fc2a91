// Stand-in for the Baidu map SDK's Marker, written from this app's calls: the argument of
// BaiduMap.OnMarkerClickListener.onMarkerClick, read with getExtraInfo() and getPosition()
// (the three map activities). Made by BaiduMap.addOverlay from MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;

    Marker(LatLng position, Bundle extraInfo) {
        super(extraInfo);
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
