/*
 * Account detail entity adding only two distinct int constants, ITEM_TYPE 0 and ITEM_DETAILS 1.
 */
package com.raldazo.insurance.dataset.business;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 账户明细实体
 */
public class AcountDetailsDataset extends SmartAbstractAttribute {
    public static final int ITEM_TYPE = 0;
    public static final int ITEM_DETAILS = 1;
}
