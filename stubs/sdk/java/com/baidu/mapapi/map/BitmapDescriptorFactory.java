// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    /**
     * Keeps only the id; Baidu decodes the resource into a bitmap here.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
