// Stand-in for the Baidu map SDK's BitmapDescriptorFactory, written from this app's calls:
// fromResource(int) (the three map activities).
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
