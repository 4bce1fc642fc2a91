// Stand-in for the Baidu map SDK's BitmapDescriptor, written from this app's calls: the icon made
// by BitmapDescriptorFactory.fromResource and given to MarkerOptions.icon and
// MyLocationConfiguration (the three map activities). It only names the drawable.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
