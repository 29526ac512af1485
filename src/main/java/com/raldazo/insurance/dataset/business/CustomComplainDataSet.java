package com.raldazo.insurance.dataset.business;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 客户投诉实体
 */
public class CustomComplainDataSet extends SmartAbstractAttribute {
}
