// Stand-in for the Baidu navigation SDK (no registry serves it): only what the app uses.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double mLongitude;
    private final double mLatitude;
    private final String mName;
    private final CoordinateType mCoordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        mLongitude = longitude;
        mLatitude = latitude;
        mName = name;
        mCoordinateType = coordinateType;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "BNRoutePlanNode{" + mName + ", " + mLatitude + ", " + mLongitude + ", " + mCoordinateType + "}";
    }

    public enum CoordinateType {
        GCJ02, WGS84, BD09_MC, BD09LL
    }
}
