// Stand-in for the Baidu map SDK's UiSettings, written from this app's calls:
// setScrollGesturesEnabled(boolean) (the three map activities). The stand-in map has no gestures,
// so it does nothing.
package com.baidu.mapapi.map;

public class UiSettings {

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
