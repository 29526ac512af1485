package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 保险途径的每项数据展示项
 */
public class SafeDataItem extends SmartAbstractAttribute {
}
