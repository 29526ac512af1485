package com.raldazo.insurance.dataset.business;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 店铺评价实体
 */
public class BusinesCommentDataSet extends SmartAbstractAttribute {
}
