// Stand-in for the Baidu map SDK's MapStatusUpdate, written from this app's calls: the value
// returned by MapStatusUpdateFactory.newLatLng / zoomTo and passed to BaiduMap.setMapStatus.
// A change of centre or of zoom; the other part of the map status is kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target, Float.isNaN(zoom) ? status.zoom : zoom);
    }
}
