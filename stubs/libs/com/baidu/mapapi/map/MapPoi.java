// Stand-in for the Baidu map SDK's MapPoi, written from this app's calls: the argument of
// BaiduMap.OnMapClickListener.onMapPoiClick, read with getPosition() (the three map activities).
// Tests make one with new MapPoi(LatLng) and pass it to BaiduMap.performPoiClick.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {

    private final LatLng position;

    public MapPoi(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
