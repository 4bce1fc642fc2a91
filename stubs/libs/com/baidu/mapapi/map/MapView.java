// Stand-in for the Baidu map SDK's MapView, written from this app's calls: the view declared in
// the map layouts (id bmapView, so it has the (Context, AttributeSet) constructor), getMap(),
// onResume(), onPause(), onDestroy() (BaiduMapActivity, NoIdBaiduMapActivity,
// SelectBaiduMapActivity).
// A plain FrameLayout with a flat background; it draws no tiles. It holds one BaiduMap, and the
// view of a shown InfoWindow is added to it as a child (see BaiduMap).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE6E2D6);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
