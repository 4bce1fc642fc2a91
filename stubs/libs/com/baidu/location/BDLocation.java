// Stand-in for the Baidu location SDK's BDLocation, written from this app's calls:
// getLatitude(), getLongitude(), getRadius(), getDirection() (the three map activities).
// Made by LocationClient from an android.location.Location: radius is its accuracy, direction its
// bearing. The coordinates are passed on as the device gives them (no conversion to bd09ll).
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        direction = location.getBearing();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }
}
