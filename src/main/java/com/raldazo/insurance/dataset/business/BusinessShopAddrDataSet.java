/*
 * Shop address entity holding an address id and a phone as empty-initialised strings.
 */
package com.raldazo.insurance.dataset.business;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 商家地址实体
 */
public class BusinessShopAddrDataSet extends SmartAbstractAttribute {
    public String address_id = "";
    public String phone = "";
}
