// Stand-in for the Baidu map SDK's BaiduMap, written from this app's calls (the three map
// activities): getUiSettings(), setMapType(MAP_TYPE_NORMAL), setOnMapClickListener,
// setOnMarkerClickListener, clear(), setMapStatus(MapStatusUpdate), addOverlay(OverlayOptions),
// addOverlays(List<OverlayOptions>), showInfoWindow(InfoWindow), setMyLocationEnabled,
// setMyLocationConfiguration, setMyLocationData.
//
// It keeps its state in memory: added options become Overlay objects (Marker for MarkerOptions,
// with its extra info Bundle), setMapStatus moves the target / zoom read back by getMapStatus(),
// clear() removes every overlay and the shown info window. The info window's view is added to the
// MapView (centred), so it can be found in the view tree. Map type and the location layer calls
// are accepted and change nothing: the stand-in draws no map and no location dot.
//
// Test hooks (a host would deliver these from touches on the map):
//   performClick(LatLng)       - a tap on the map: OnMapClickListener.onMapClick
//   performPoiClick(MapPoi)    - a tap on a POI: OnMapClickListener.onMapPoiClick
//   performMarkerClick(Marker) - a tap on a marker: OnMarkerClickListener.onMarkerClick
//   getOverlays()              - the overlays on the map now, in the order added
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null, 12f);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(addOverlay(option));
        }
        return added;
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.topMargin = window.yOffset;
        mapView.addView(window.view, params);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    /** The stand-in map draws no location dot. */
    public void setMyLocationData(MyLocationData data) {
    }

    /** Test hook: a tap on the map at this point. */
    public void performClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** Test hook: a tap on this POI. */
    public boolean performPoiClick(MapPoi poi) {
        return mapClickListener != null && mapClickListener.onMapPoiClick(poi);
    }

    /** Test hook: a tap on this marker (one of getOverlays()). */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** Test hook: the overlays on the map now, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }
}
