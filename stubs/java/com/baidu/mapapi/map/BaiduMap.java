// Stand-in for the Baidu map SDK's map controller (no map renderer here): keeps the overlays, the
// centre and zoom, and the listeners; a tap is turned into a position (Web Mercator scale at the
// current zoom) and goes to a marker within 24 px, else a known place within 24 px, else the map.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    static final double HIT_PX = 24;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng center = new LatLng(39.915, 116.404);
    private float zoom = 12;
    private boolean myLocationEnabled;
    private OnMapTouchListener touchListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerListener;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    /** What the map shows now (a run reads it back). */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public LatLng getCenter() {
        return center;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Only stores the flag in this stub; the real map turns its location layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        zoom = Math.max(3, Math.min(21, update.zoom));
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, zoom));
    }

    private double pixelsBetween(LatLng a, LatLng b) {
        double dx = (a.longitude - b.longitude) / degreesPerPixel();
        double dy = (a.latitude - b.latitude) / (degreesPerPixel() * Math.cos(Math.toRadians(center.latitude)));
        return Math.hypot(dx, dy);
    }

    void touch(MotionEvent event, int width, int height) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return;
        }
        double d = degreesPerPixel();
        LatLng point = new LatLng(center.latitude - (event.getY() - height / 2.0) * d * Math.cos(Math.toRadians(center.latitude)),
                center.longitude + (event.getX() - width / 2.0) * d);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof Marker && pixelsBetween(((Marker) o).position, point) <= HIT_PX
                    && markerListener != null && markerListener.onMarkerClick((Marker) o)) {
                return;
            }
        }
        if (clickListener == null) {
            return;
        }
        List<String[]> near = PlaceBook.near(point, HIT_PX * d * 111000);
        if (!near.isEmpty() && pixelsBetween(PlaceBook.location(near.get(0)), point) <= HIT_PX) {
            clickListener.onMapPoiClick(new MapPoi(PlaceBook.location(near.get(0))));
        } else {
            clickListener.onMapClick(point);
        }
    }
}
