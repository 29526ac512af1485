/*
 * Carries one location result for display: a Baidu map LatLng, a readable address, a distance text
 * and a flag for entries added by hand. The constructor leaves latLng null, so readers must check
 * it first.
 */
package com.raldazo.insurance.dataset;

import com.baidu.mapapi.model.LatLng;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * <p>运用百度地图后，返回的当前位置的数据包实体</p>
 */
public class BaiduAddrDataset extends SmartAbstractAttribute {

    /**
     * 是否为人为添加数据
     */
    public boolean isAddv;
    /**
     * 百度格式经纬度
     */
    public LatLng latLng;
    /**
     * 具体地址
     */
    public String addr_details;
    /**
     * 距离当前位置大致距离
     */
    public String distance;


    public BaiduAddrDataset() {
        isAddv = false;
        latLng = null;
        addr_details = "";
        distance = "";
    }
}
