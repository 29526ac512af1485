// Stand-in for the Baidu location SDK (no registry serves it): only what the app uses.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.StubPlaces;

/**
 * Gives one fix per start(): the system properties stub.location.lat, .lng, .addr, .city, .province and
 * .district where set, else the device row of the stand-ins' place file (see StubPlaces). With neither
 * coordinates, the fix has Double.MIN_VALUE coordinates, the SDK's "no fix".
 */
public class LocationClient {

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Ignores the scan span, mode, GPS flag and coordinate type: each start() posts one fix in the
     * data's BD-09 coordinates, whereas Baidu's client repeats fixes every scan span of 1000 ms or
     * more and converts to the requested coordinate type.
     */
    public void start() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = readFix(mOption.mNeedAddress);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private static BDLocation readFix(boolean needAddress) {
        StubPlaces.Place device = StubPlaces.device();
        BDLocation location = new BDLocation();
        String lat = System.getProperty("stub.location.lat"), lng = System.getProperty("stub.location.lng");
        if (lat != null && lng != null) {
            location.latitude = Double.parseDouble(lat);
            location.longitude = Double.parseDouble(lng);
        } else if (device != null) {
            location.latitude = device.location.latitude;
            location.longitude = device.location.longitude;
        } else {
            return location;
        }
        if (needAddress) {
            location.addrStr = setting("addr", device == null ? null : device.address);
            location.city = setting("city", device == null ? null : device.city);
            location.province = setting("province", device == null ? null : device.province);
            location.district = setting("district", device == null ? null : device.district);
        }
        return location;
    }

    private static String setting(String name, String fallback) {
        return System.getProperty("stub.location." + name, fallback);
    }
}
