package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 关于排序的展示数据不项
 */
public class SortDataItem extends SmartAbstractAttribute {
}
