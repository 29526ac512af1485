// Stand-in for Baidu mobile statistics (no registry serves it): records nothing beyond the page being shown.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

public class StatService {

    private static String sCurrentPage;

    public static void onResume(Context context) {
        sCurrentPage = context.getClass().getName();
    }

    public static void onPause(Context context) {
        sCurrentPage = null;
    }

    public static void onResume(android.support.v4.app.Fragment fragment) {
        sCurrentPage = fragment.getClass().getName();
    }

    public static void onPause(android.support.v4.app.Fragment fragment) {
        sCurrentPage = null;
    }

    /** The real SDK adds a JS bridge for page events; there is nothing to bridge to here. */
    public static void bindJSInterface(Context context, WebView webView) {
    }
}
