/*
 * Settlement detail row: accumulated, total, begin day, end day and status, all strings starting
 * empty rather than null.
 */
package com.raldazo.insurance.dataset.business;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 商家结算明细列表实体
 */
public class BusinessFinalAcountListDetailsDataset extends SmartAbstractAttribute {
    public String accumulated = "";
    public String total = "";
    public String beginday = "";
    public String endday = "";
    public String status = "";
}
