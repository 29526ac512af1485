// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final LatLng mCenter;
    private final double mWorldSize;
    private final int mWidth, mHeight;

    Projection(LatLng center, float zoom, int width, int height) {
        mCenter = center;
        mWorldSize = 256 * Math.pow(2, zoom);
        mWidth = width;
        mHeight = height;
    }

    /** Web Mercator pixel position relative to the map centre, which sits in the middle of the view. */
    public Point toScreenLocation(LatLng point) {
        double x = (point.longitude - mCenter.longitude) / 360 * mWorldSize;
        double y = (mercatorY(mCenter.latitude) - mercatorY(point.latitude)) * mWorldSize;
        return new Point((int) Math.round(mWidth / 2.0 + x), (int) Math.round(mHeight / 2.0 + y));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
