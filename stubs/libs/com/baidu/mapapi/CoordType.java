// Stand-in for the Baidu map SDK's CoordType, written from this app's calls:
// CoordType.BD09LL (base/BaseApplication, SDKInitializer.setCoordType).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
