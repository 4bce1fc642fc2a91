// Stand-in for the Baidu location SDK's LocationClientOption, written from this app's calls:
// new LocationClientOption(), setOpenGps(boolean), setCoorType(String) ("bd09ll"),
// setScanSpan(int) (4000 ms) (the three map activities).
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 a single fix is delivered. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
