// Stand-in for the Baidu map SDK's SDKInitializer, written from this app's calls:
// initialize(Context), setCoordType(CoordType), setHttpsEnable(boolean) (base/BaseApplication).
// The stand-in map needs no engine, key or network, so these do nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }

    public static void setHttpsEnable(boolean enable) {
    }
}
