// Stand-in for the Baidu location SDK (no registry serves it): only what the app uses.
package com.baidu.location;

public class LocationClientOption {

    LocationMode mMode = LocationMode.Hight_Accuracy;
    boolean mNeedAddress;
    boolean mOpenGps;
    String mCoorType = "gcj02";
    int mScanSpan;

    public void setLocationMode(LocationMode mode) {
        mMode = mode;
    }

    public void setIsNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }
}
