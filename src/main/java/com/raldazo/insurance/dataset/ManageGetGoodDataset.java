/*
 * Holds one delivery address row with a name, address, id, phone and json string, plus isChecked
 * for its selected state, which starts false.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 管理商家收货地址用构造体
 */
public class ManageGetGoodDataset extends SmartAbstractAttribute {
    public String name;
    public String address;
    public String addrid;
    public String phone;
    public String json;
    public boolean isChecked;

    public ManageGetGoodDataset() {
       name = "";
        address = "";
        addrid = "";
        phone = "";
        json = "";
        isChecked = false;
    }
}
