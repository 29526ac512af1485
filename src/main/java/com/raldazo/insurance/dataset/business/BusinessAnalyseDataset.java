/*
 * Merchant analysis row holding goods name, price, picture and count as strings, each starting
 * empty.
 */
package com.raldazo.insurance.dataset.business;

import com.raldazo.insurance.lib.adapter.SmartAbstractAttribute;

/**
 * 商家分析实体
 */
public class BusinessAnalyseDataset extends SmartAbstractAttribute {
    public String goodsprice = "";
    public String goodsname = "";
    public String number = "";
    public String goodpic = "";
}
