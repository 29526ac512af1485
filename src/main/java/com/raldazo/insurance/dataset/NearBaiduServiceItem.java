/*
 * Holds one nearby service point: a title, a detail text and a Baidu map LatLng that starts null.
 */
package com.raldazo.insurance.dataset;

import com.baidu.mapapi.model.LatLng;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

public class NearBaiduServiceItem extends SmartAbstractAttribute {
    public String title;
    public String details;
    public LatLng mBaiduLatLng;


    public NearBaiduServiceItem() {
        title = "";
        details = "";
        mBaiduLatLng = null;
    }
}
