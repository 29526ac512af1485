// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng mPosition;
    private final int mZIndex;
    private BitmapDescriptor mIcon;
    private String mTitle;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex, String title) {
        mPosition = position;
        mIcon = icon;
        mZIndex = zIndex;
        mTitle = title;
    }

    public int getZIndex() {
        return mZIndex;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
