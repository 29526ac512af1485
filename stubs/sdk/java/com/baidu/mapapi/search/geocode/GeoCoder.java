// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

/**
 * Geocodes against StubPlaces: the first place whose address or name contains the text, within the option's
 * city when that names a city of the data (an unknown city is ignored). Nothing found answers RESULT_NOT_FOUND.
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (mListener == null || option.mAddress == null || option.mAddress.trim().length() == 0) {
            return false;
        }
        boolean knownCity = false;
        for (StubPlaces.Place place : StubPlaces.all()) {
            knownCity |= StubPlaces.sameCity(option.mCity, place.city);
        }
        LatLng found = null;
        for (StubPlaces.Place place : StubPlaces.all()) {
            if ((!knownCity || StubPlaces.sameCity(option.mCity, place.city))
                    && (StubPlaces.contains(place.address, option.mAddress) || StubPlaces.contains(place.name, option.mAddress))) {
                found = place.location;
                break;
            }
        }
        final GeoCodeResult result = new GeoCodeResult(found == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR, found);
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
