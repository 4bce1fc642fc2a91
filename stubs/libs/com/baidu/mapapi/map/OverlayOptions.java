// Stand-in for the Baidu map SDK's OverlayOptions, written from this app's calls: the type of the
// CircleOptions / MarkerOptions passed to BaiduMap.addOverlay and addOverlays (List<OverlayOptions>).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** Makes the object that BaiduMap keeps for these options. */
    abstract Overlay createOverlay();
}
