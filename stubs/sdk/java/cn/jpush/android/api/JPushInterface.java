// Stand-in for the JPush client SDK (no registry serves it): keeps the push on/off state, receives nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean sStopped = true;

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Only clears the stopped flag; JPush's init also starts its push service.
     */
    public static void init(Context context) {
        sStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    /** No JPush server registers this device, so there is no id. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
