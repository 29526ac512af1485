// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private String mAddress;

    /**
     * Always null here, since nothing sets it; Baidu's result carries the found address.
     */
    public String getAddress() {
        return mAddress;
    }
}
