// Stand-in for the Baidu map SDK (no registry serves it): only what the app uses.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * Does nothing here; Baidu's initialize prepares the map engine before any MapView is made.
     */
    public static void initialize(Context context) {
    }
}
