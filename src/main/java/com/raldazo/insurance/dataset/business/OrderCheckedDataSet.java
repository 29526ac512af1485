/*
 * Settled order record: order type, order, goods and merchant ids, goods name, picture, total
 * price, count and creation time, all strings starting empty.
 */
package com.raldazo.insurance.dataset.business;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 已结帐实体
 */
public class OrderCheckedDataSet extends SmartAbstractAttribute {
    public String orderType = "";
    public String goodsid = "";
    public String goodsname = "";
    public String totalprice = "";
    public String goodspic = "";
    public String orderid = "";
    public String merchantid = "";
    public String number = "";
    public String createtime = "";
}
