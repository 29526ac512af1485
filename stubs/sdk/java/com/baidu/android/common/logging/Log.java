// Stand-in for the Baidu common logging class: writes to android.util.Log.
package com.baidu.android.common.logging;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
