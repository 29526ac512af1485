/*
 * Carries a single Baidu map LatLng for a searched merchant, which is null until assigned.
 */
package com.raldazo.insurance.dataset;

import com.baidu.mapapi.model.LatLng;
import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * <p>自主搜索商家的Dataset</p>
 */
public class VigueNearDataset extends SmartAbstractAttribute {

    public LatLng mLatLng = null;

}
