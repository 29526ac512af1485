// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

/**
 * Searches the places of StubPlaces instead of Baidu's servers: keyword over name, address and kind, then the
 * city, bound or radius of the request, one page at a time. A city search that finds nothing in its city but
 * something elsewhere answers AMBIGUOUS_KEYWORD with those cities.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return search(option.mKeyword, option.mCity, null, null, 0, option.mPageNum, option.mPageCapacity);
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        return search(option.mKeyword, null, option.mBound, null, 0, option.mPageNum, option.mPageCapacity);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return option.mLocation != null && search(option.mKeyword, null, null, option.mLocation, option.mRadius,
                option.mPageNum, option.mPageCapacity);
    }

    public void destroy() {
        mListener = null;
    }

    private boolean search(String keyword, String city, LatLngBounds bound, final LatLng center, int radius,
            int pageNum, int pageCapacity) {
        if (mListener == null) {
            return false;
        }
        List<PoiInfo> matches = new ArrayList<PoiInfo>();
        List<CityInfo> otherCities = new ArrayList<CityInfo>();
        for (StubPlaces.Place place : StubPlaces.search(keyword)) {
            if (city != null && !StubPlaces.sameCity(city, place.city)) {
                addCity(otherCities, place.city);
            } else if ((bound == null || bound.contains(place.location))
                    && (center == null || StubPlaces.distance(center, place.location) <= radius)) {
                matches.add(place.toPoiInfo());
            }
        }
        if (center != null) {
            Collections.sort(matches, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(StubPlaces.distance(center, a.location), StubPlaces.distance(center, b.location));
                }
            });
        }
        int from = Math.max(0, pageNum) * pageCapacity;
        List<PoiInfo> page = from < matches.size()
                ? new ArrayList<PoiInfo>(matches.subList(from, Math.min(matches.size(), from + pageCapacity)))
                : new ArrayList<PoiInfo>();
        SearchResult.ERRORNO error = !page.isEmpty() ? SearchResult.ERRORNO.NO_ERROR
                : matches.isEmpty() && !otherCities.isEmpty() ? SearchResult.ERRORNO.AMBIGUOUS_KEYWORD
                : SearchResult.ERRORNO.RESULT_NOT_FOUND;
        final PoiResult result = new PoiResult(error, page, matches.size(), otherCities);
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    private static void addCity(List<CityInfo> cities, String city) {
        for (CityInfo info : cities) {
            if (info.city.equals(city)) {
                return;
            }
        }
        CityInfo info = new CityInfo();
        info.city = city;
        cities.add(info);
    }
}
