// Data source of the Baidu search and location stand-ins (not an SDK class): the places of stubs/sdk/places.tsv.
package com.baidu.mapapi.search.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

/**
 * Reads, once and on first use, the UTF-8 tab-separated file named by the system property stub.places
 * (default stubs/sdk/places.tsv, relative to the working directory). Columns: name, address, city, province,
 * district, kind, lat, lng (BD-09). Lines starting with # are comments. The row of kind "device" is the default
 * device fix; it can be geocoded but is never a search result.
 */
public final class StubPlaces {

    private static List<Place> sPlaces;

    private StubPlaces() {
    }

    public static final class Place {

        public final String name, address, city, province, district, kind;
        public final LatLng location;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            city = f[2];
            province = f[3];
            district = f[4];
            kind = f[5];
            location = new LatLng(Double.parseDouble(f[6].trim()), Double.parseDouble(f[7].trim()));
        }

        public PoiInfo toPoiInfo() {
            PoiInfo poi = new PoiInfo();
            poi.name = name;
            poi.address = address;
            poi.city = city;
            poi.location = location;
            return poi;
        }
    }

    /** Every row of the file, the device row included. */
    public static synchronized List<Place> all() {
        if (sPlaces == null) {
            List<Place> places = new ArrayList<Place>();
            String path = System.getProperty("stub.places", "stubs/sdk/places.tsv");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String[] fields = line.split("\t");
                    if (!line.startsWith("#") && fields.length >= 8) {
                        places.add(new Place(fields));
                    }
                }
            } catch (IOException e) {
                Log.w("StubPlaces", "cannot read " + path + ": " + e);
            }
            sPlaces = Collections.unmodifiableList(places);
        }
        return sPlaces;
    }

    /** The default device fix, or null when the file has none. */
    public static Place device() {
        for (Place place : all()) {
            if ("device".equals(place.kind)) {
                return place;
            }
        }
        return null;
    }

    /** The places (not the device row) whose name, address or kind contains the keyword; all of them for an empty one. */
    public static List<Place> search(String keyword) {
        List<Place> matches = new ArrayList<Place>();
        for (Place place : all()) {
            if (!"device".equals(place.kind) && (contains(place.name, keyword) || contains(place.address, keyword)
                    || contains(place.kind, keyword))) {
                matches.add(place);
            }
        }
        return matches;
    }

    public static boolean contains(String text, String part) {
        return part == null || part.length() == 0 || (text != null && text.contains(part.trim()));
    }

    /** True when one name contains the other, so "北京" and "北京市" are the same city. */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && a.length() > 0 && b.length() > 0 && (a.contains(b) || b.contains(a));
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Answers on the main thread after the request returns, as the SDK's callbacks do. */
    public static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
