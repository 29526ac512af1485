/*
 * Holds one insurance order for a list: company, plan, total price, status, logo URL and order
 * number, all strings that start empty. ITEM_TYPE (0) and ITEM_CONTENT (1) tell a header row from
 * a body row, so an adapter can pick the layout by these values.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 我的保单的具体展示数据项
 */
public class MySafeOrderDataItem extends SmartAbstractAttribute {

    /**
     * 头项
     */
    public static final int ITEM_TYPE = 0;

    /**
     *正文
     */
    public static final int ITEM_CONTENT = 1;

    /**
     * 保险公司
     */
    public String company = "";
    /**
     * 投保计划名称
     */
    public String planname = "";
    /**
     * 总价
     */
    public String sumPrice = "";
    /**
     * 投保状态
     */
    public String insuranceState = "";
    /**
     * 保险公司logo的url
     */
    public String logo = "";

    /**
     * 订单号
     */
    public String oid = "";



    public MySafeOrderDataItem() {
        company = "";
        planname = "";
        sumPrice = "";
        insuranceState = "";
        logo = "";
        oid = "";
    }
}
