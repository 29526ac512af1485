// Stand-in for Baidu mobile statistics (no registry serves it): records nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(android.support.v4.app.Fragment fragment) {
    }

    public static void onPause(android.support.v4.app.Fragment fragment) {
    }

    /** The real SDK adds a JS bridge for page events; there is nothing to bridge to here. */
    public static void bindJSInterface(Context context, WebView webView) {
    }
}
