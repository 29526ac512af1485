// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /**
     * Only zeroes the id; Baidu's recycle frees the held bitmap.
     */
    public void recycle() {
        mResId = 0;
    }
}
