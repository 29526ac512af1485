// Stand-in for the Baidu navigation SDK (no registry serves it): only what the app uses.
package com.baidu.navisdk.adapter;

import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Has no navigation engine: init always succeeds and a launch keeps its route and hands straight over to the guide screen. */
public class BaiduNaviManager {

    private static final BaiduNaviManager sInstance = new BaiduNaviManager();
    private static volatile boolean sInited;

    private List<BNRoutePlanNode> mRoute;

    public static BaiduNaviManager getInstance() {
        return sInstance;
    }

    public static boolean isNaviInited() {
        return sInited;
    }

    public void setNativeLibraryPath(String path) {
    }

    /** The route of the last launch, start first and end last, as the guide screen shows it. */
    public List<BNRoutePlanNode> getRoute() {
        return mRoute;
    }

    /** ttsCallback: the SDK's outer TTS player callback; the app always passes null. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
            final NaviInitListener listener, Object ttsCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthResult(0, "");
                listener.initStart();
                sInited = true;
                listener.initSuccess();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
            boolean isGPSNav, final RoutePlanListener listener) {
        if (!sInited || nodes == null || nodes.size() < 2) {
            return false;
        }
        mRoute = nodes;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onJumpToNavigator();
            }
        });
        return true;
    }

    public interface NaviInitListener {

        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {

        void onJumpToNavigator();

        void onRoutePlanFailed();
    }
}
