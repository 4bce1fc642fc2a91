// Stand-in for the Baidu map SDK's Stroke, written from this app's calls:
// new Stroke(int width, int color) passed to CircleOptions.stroke (the three map activities).
package com.baidu.mapapi.map;

public final class Stroke {

    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
