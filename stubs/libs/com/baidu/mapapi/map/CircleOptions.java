// Stand-in for the Baidu map SDK's CircleOptions, written from this app's calls:
// new CircleOptions().center(LatLng).radius(int).fillColor(int).stroke(Stroke), each returning the
// options (the three map activities). BaiduMap keeps a plain Overlay for it; the stand-in map draws
// nothing, so the shape is not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(int radius) {
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Overlay(null);
    }
}
