// Stand-in for the Baidu location SDK's BDAbstractLocationListener, written from this app's calls:
// subclassed as MyLocationListener with onReceiveLocation(BDLocation) (the three map activities),
// registered with LocationClient.registerLocationListener.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
