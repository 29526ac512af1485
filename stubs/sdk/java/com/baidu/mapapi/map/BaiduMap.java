// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    private final MapView mView;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private LatLng mTarget = new LatLng(39.915, 116.404);
    private float mZoom = 12;
    private OnMarkerClickListener mListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mListener = listener;
    }

    /** A tap on the map view reaches the listener with the marker nearest the tap, if one lies within 48px. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        Marker nearest = null;
        double best = 48;
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof Marker) {
                Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
                double distance = Math.hypot(p.x - x, p.y - y);
                if (distance <= best) {
                    best = distance;
                    nearest = (Marker) overlay;
                }
            }
        }
        if (nearest != null && mListener != null) {
            mListener.onMarkerClick(nearest);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Jumps at once; Baidu's map animates the camera to the new status.
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.status != null) {
            mTarget = update.status.target != null ? update.status.target : mTarget;
            mZoom = update.status.zoom;
        }
        if (update.target != null) {
            mTarget = update.target;
        }
        mZoom = Math.max(3, Math.min(19, mZoom + update.zoomBy));
    }

    public Projection getProjection() {
        return new Projection(mTarget, mZoom, mView.getWidth(), mView.getHeight());
    }

    /**
     * The overlay is only kept for tap hit tests; this stub draws nothing, unlike Baidu's map.
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    public void clear() {
        mOverlays.clear();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
