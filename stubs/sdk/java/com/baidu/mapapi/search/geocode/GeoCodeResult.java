// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private final LatLng mLocation;

    GeoCodeResult(ERRORNO error, LatLng location) {
        this.error = error;
        mLocation = location;
    }

    public LatLng getLocation() {
        return mLocation;
    }
}
