/*
 * Settlement account option; payType starts at -1, outside the ITEM_PAY constants 0 to 2, and id
 * also starts at -1 until assigned.
 */
package com.raldazo.insurance.dataset.business;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 结算账户实体
 */
public class PayAcountDataset extends SmartAbstractAttribute {
    public boolean isChecked = false;
    public String payInfo = "";
    /**
     * 0 微信支付，1 空白区
     */
    public int payType = -1;
    public int id = -1;

    public static final int ITEM_PAY_WECHAT = 0;
    public static final int ITEM_PAY_BLANK = 1;
    public static final int ITEM_PAY_PAY_BOX = 2;

}
