// Stand-in for the Baidu location SDK (no registry serves it): only what the app uses.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
