// Stand-in for the Baidu map SDK's MapStatus: what BaiduMap.getMapStatus() reports, the map
// centre (target, null until one is set) and the zoom level. The app sets it only through
// MapStatusUpdateFactory.newLatLng / zoomTo.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
