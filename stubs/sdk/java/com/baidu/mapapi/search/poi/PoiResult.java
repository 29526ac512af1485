// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.search.poi;

import java.util.List;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> mPois;
    private final int mTotal;
    private final List<CityInfo> mCities;

    PoiResult(ERRORNO error, List<PoiInfo> pois, int total, List<CityInfo> cities) {
        this.error = error;
        mPois = pois;
        mTotal = total;
        mCities = cities;
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    public List<CityInfo> getSuggestCityList() {
        return mCities;
    }

    public int getTotalPoiNum() {
        return mTotal;
    }
}
