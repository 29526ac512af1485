/*
 * Holds one line of an order detail view: image URL, name, price and amount, all as strings that
 * start empty.
 */
package com.raldazo.insurance.dataset;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 订单详情的展示数据项
 */
public class OrderDetailsItemDataset extends SmartAbstractAttribute {

    public String img_url;
    public String good_name;
    public String good_price;
    public String good_amount;


    public OrderDetailsItemDataset() {
        img_url = "";
        good_name = "";
        good_price = "";
        good_amount = "";
    }
}
