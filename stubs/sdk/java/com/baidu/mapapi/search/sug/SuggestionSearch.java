// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.StubPlaces;

/** Suggests the names of the StubPlaces places that contain the keyword, within the request's city when given. */
public class SuggestionSearch {

    private OnGetSuggestionResultListener mListener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (mListener == null || option.mKeyword == null || option.mKeyword.trim().length() == 0) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (StubPlaces.Place place : StubPlaces.search(option.mKeyword)) {
            if (StubPlaces.contains(place.name, option.mKeyword)
                    && (option.mCity == null || StubPlaces.sameCity(option.mCity, place.city))) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                info.district = place.district;
                info.pt = place.location;
                suggestions.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(suggestions);
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
